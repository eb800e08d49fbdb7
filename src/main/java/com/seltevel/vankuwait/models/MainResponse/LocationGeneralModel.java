/*
 * An envelope carrying the user's saved places as a list under "data"; Gson leaves it null, not
 * empty, when absent.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.LocationModel;

import java.util.List;

public class LocationGeneralModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private List<LocationModel> data;

    public List<LocationModel> getData() {
        return data;
    }
}
