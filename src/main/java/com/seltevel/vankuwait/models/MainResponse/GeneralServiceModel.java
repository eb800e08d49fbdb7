/*
 * An envelope listing the bookable services under "data". It is typed as ArrayList rather than
 * List, and it is null rather than empty when missing.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.ServiceModel;

import java.util.ArrayList;

public class GeneralServiceModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private ArrayList<ServiceModel> data;

    public ArrayList<ServiceModel> getData() {
        return data;
    }
}
