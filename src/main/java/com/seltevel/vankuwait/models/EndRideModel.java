/*
 * Gson-mapped result holding a currency string and a numeric total fare, both left null when their
 * JSON key is absent.
 */
package com.seltevel.vankuwait.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EndRideModel {
    @SerializedName("Currency")
    @Expose
    private String currency;
    /**
     * The JSON key is matched exactly as spelled, so it must stay "totolFare".
     */
    @SerializedName("totolFare")
    @Expose
    private Double totolFare;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getTotolFare() {
        return totolFare;
    }

    public void setTotolFare(Double totolFare) {
        this.totolFare = totolFare;
    }
}
