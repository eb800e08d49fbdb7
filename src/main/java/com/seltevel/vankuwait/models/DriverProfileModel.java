/*
 * Read-only profile of a driver and the vehicle, filled by Gson from "driver_" and "vehicle_"
 * keys. Every value is text, and any key the answer omits leaves its field null.
 */
package com.seltevel.vankuwait.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The driver's profile with the vehicle.
 */
public class DriverProfileModel {
    @SerializedName("driver_name")
    @Expose
    private String driverName;
    /**
     * This field is mapped from "driver_email"; the field and its getter drop the prefix, as the
     * customer profile does.
     */
    @SerializedName("driver_email")
    @Expose
    private String email;
    @SerializedName("driver_phone")
    @Expose
    private String driverPhone;
    @SerializedName("driver_image")
    @Expose
    private String driverImage;
    @SerializedName("vehicle_make")
    @Expose
    private String vehicleMake;
    @SerializedName("vehicle_model")
    @Expose
    private String vehicleModel;
    /**
     * Kept as a String, so letters or leading zeros in the number keep their exact text.
     */
    @SerializedName("vehicle_number")
    @Expose
    private String vehicleNumber;
    @SerializedName("vehicle_color")
    @Expose
    private String vehicleColor;

    public String getDriverName() {
        return driverName;
    }

    public String getEmail() {
        return email;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getDriverImage() {
        return driverImage;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }
}
