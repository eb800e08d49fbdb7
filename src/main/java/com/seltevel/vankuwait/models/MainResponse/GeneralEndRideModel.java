/*
 * An envelope with one EndRideModel under "data", exposed as getEndRideModel and null when the key
 * is absent.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.EndRideModel;

public class GeneralEndRideModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private EndRideModel data;

    public EndRideModel getEndRideModel() {
        return data;
    }
}
