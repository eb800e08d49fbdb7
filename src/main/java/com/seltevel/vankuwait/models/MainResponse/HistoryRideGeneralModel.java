/*
 * An envelope whose "data" is the list of past rides as HistoryRidModel entries, null if the key
 * is absent.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.HistoryRidModel;

import java.util.List;

public class HistoryRideGeneralModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private List<HistoryRidModel> data;

    public List<HistoryRidModel> getData() {
        return data;
    }
}
