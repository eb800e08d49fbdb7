/*
 * Gson-mapped vehicle option with a name, an estimated fare and an image string, made Serializable
 * so it can travel as one Intent extra.
 */
package com.seltevel.vankuwait.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleModel implements Serializable {
    @SerializedName("name")
    private String name;

    /**
     * The Java name differs from the JSON key, so the fare comes from "estimatedG"; changing this
     * string changes which key is read.
     */
    @SerializedName("estimatedG")
    private String estimatedFare;

    @SerializedName("vehicleImage")
    private String vehicleImage;


    public String getVehicleImage() {
        return vehicleImage;
    }

    public void setVehicleImage(String vehicleImage) {
        this.vehicleImage = vehicleImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEstimatedFare() {
        return estimatedFare;
    }

    public void setEstimatedFare(String estimatedFare) {
        this.estimatedFare = estimatedFare;
    }

}
