/*
 * One leg of a Directions route as Gson reads it: distance and duration objects whose value fields
 * hold the leg's totals, and an ordered list of steps that is null if missing.
 */
package com.seltevel.vankuwait.models.maproute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Leg {
    @SerializedName("distance")
    @Expose
    private Distance distance;
    @SerializedName("duration")
    @Expose
    private Duration duration;
    @SerializedName("steps")
    @Expose
    private List<Step> steps;

    public Distance getDistance() {
        return distance;
    }

    public Duration getDuration() {
        return duration;
    }

    public List<Step> getSteps() {
        return steps;
    }
}
