/*
 * Gson-mapped past ride with a date-time, start and end names and coordinates, actual time and
 * distance, and total cost. Every field is a String, so values arrive as text and are not checked
 * here. Being Serializable lets a whole record be passed as one Intent or Bundle extra.
 */
package com.seltevel.vankuwait.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HistoryRidModel implements Serializable {

    @SerializedName("date_time")
    @Expose
    private String date_time;
    @SerializedName("from_name")
    @Expose
    private String fromName;
    /**
     * Coordinates are strings here, unlike the Double coordinates in CustomerRideDetailModel, so
     * they must be parsed, for example with Double.parseDouble, before any map use.
     */
    @SerializedName("from_lat")
    @Expose
    private String fromLat;
    @SerializedName("from_long")
    @Expose
    private String fromLong;
    @SerializedName("to_name")
    @Expose
    private String toName;
    @SerializedName("to_lat")
    @Expose
    private String toLat;
    @SerializedName("to_long")
    @Expose
    private String toLong;
    /**
     * Time, distance and cost all stay as text; no units or number format are enforced.
     */
    @SerializedName("actual_time")
    @Expose
    private String actualTime;
    @SerializedName("actual_distance")
    @Expose
    private String actualDistance;
    @SerializedName("total_cost")
    @Expose
    private String totalCost;

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromLat() {
        return fromLat;
    }

    public void setFromLat(String fromLat) {
        this.fromLat = fromLat;
    }

    public String getFromLong() {
        return fromLong;
    }

    public void setFromLong(String fromLong) {
        this.fromLong = fromLong;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToLat() {
        return toLat;
    }

    public void setToLat(String toLat) {
        this.toLat = toLat;
    }

    public String getToLong() {
        return toLong;
    }

    public void setToLong(String toLong) {
        this.toLong = toLong;
    }

    public String getActualTime() {
        return actualTime;
    }

    public void setActualTime(String actualTime) {
        this.actualTime = actualTime;
    }

    public String getActualDistance() {
        return actualDistance;
    }

    public void setActualDistance(String actualDistance) {
        this.actualDistance = actualDistance;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }
}
