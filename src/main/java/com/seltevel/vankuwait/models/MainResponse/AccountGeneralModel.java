/*
 * Inherits the status and message envelope and adds one account object under "data", which stays
 * null when that key is absent.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.AccountModel;

public class AccountGeneralModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private AccountModel data;

    public AccountModel getData() {
        return data;
    }
}
