/*
 * An envelope with the driver and vehicle profile under "data", read through getDriverProfileModel
 * and null when the answer omits the key.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.DriverProfileModel;

public class GeneralDriverProfileModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private DriverProfileModel data;

    public DriverProfileModel getDriverProfileModel() {
        return data;
    }
}
