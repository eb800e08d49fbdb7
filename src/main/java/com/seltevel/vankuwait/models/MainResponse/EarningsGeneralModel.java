/*
 * A status and message envelope whose "data" is a list of EarningModel entries, null when the
 * answer has no such key.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.EarningModel;

import java.util.List;

public class EarningsGeneralModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private List<EarningModel> data;

    public List<EarningModel> getData() {
        return data;
    }
}
