/*
 * An envelope for the customer's ongoing ride: the inherited status and message plus one
 * CustomerRideDetailModel under "data", null if absent.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.CustomerRideDetailModel;

public class GeneralCustomerOngoingModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private CustomerRideDetailModel data;

    public CustomerRideDetailModel getData() {
        return data;
    }
}
