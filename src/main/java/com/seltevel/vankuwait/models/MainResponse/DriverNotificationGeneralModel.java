/*
 * An envelope holding the driver's notifications as a list under "data". Gson assigns nothing when
 * the key is absent, so the list can be null.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.DriverNotificationModel;

import java.util.List;

public class DriverNotificationGeneralModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private List<DriverNotificationModel> data;

    public List<DriverNotificationModel> getData() {
        return data;
    }
}
