package com.seltevel.vankuwait.models.maproute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * points is the route in the encoded polyline format.
 */
public class OverviewPolyline {
    @SerializedName("points")
    @Expose
    private String points;

    public String getPoints() {
        return points;
    }
}
