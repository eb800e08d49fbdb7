/*
 * A status and message envelope with one WalletModel under "data", left null when the answer
 * carries no data.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.WalletModel;

public class GeneralWalletModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private WalletModel data;

    public WalletModel getData() {
        return data;
    }
}
