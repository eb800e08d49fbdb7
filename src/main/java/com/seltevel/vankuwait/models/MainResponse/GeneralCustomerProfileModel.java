/*
 * An envelope with the customer profile under "data". Its getter is named getCustomerProfileModel
 * rather than getData, as most envelopes use.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.CustomerProfileModel;

public class GeneralCustomerProfileModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private CustomerProfileModel data;

    public CustomerProfileModel getCustomerProfileModel() {
        return data;
    }
}
