/*
 * Gson-mapped earning entry with a date, the driver's share and a reference id, all read from
 * capitalized JSON keys.
 */
package com.seltevel.vankuwait.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EarningModel {

    @SerializedName("Date")
    @Expose
    private String date;
    /**
     * Kept as a string, so no amount is parsed or checked here; callers must convert it before
     * doing arithmetic.
     */
    @SerializedName("DriverShare")
    @Expose
    private String driverShare;
    @SerializedName("ReferenceID")
    @Expose
    private String referenceID;

    public String getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    public String getDriverShare() {
        return driverShare;
    }

    public void setDriverShare(String driverShare) {
        this.driverShare = driverShare;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
