/*
 * An envelope for the driver's active ride, with a DriverRideDetailModel under "data" that stays
 * null when the key is missing.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.DriverRideDetailModel;

public class GeneralDriverOngoingModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private DriverRideDetailModel data;

    public DriverRideDetailModel getData() {
        return data;
    }
}
