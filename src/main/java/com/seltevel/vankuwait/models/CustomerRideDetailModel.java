/*
 * Gson-mapped record of one ride as seen by a customer. It holds start and end names with
 * coordinates, estimated time and distance, status, the assigned driver's details, vehicle
 * details, rating and gross total. Each field takes its value from the JSON key in its
 * SerializedName. Being Serializable, an instance can be placed in an Intent or Bundle as one
 * extra.
 */
package com.seltevel.vankuwait.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerRideDetailModel implements Serializable {
    private static final String TAG = "CustomerRideDetailModel";
    @SerializedName("ride_id")
    @Expose
    private Double rideId;
    /**
     * This key is camelCase while others such as "ride_id" are snake_case, so each key must match
     * the JSON as written, not a single naming rule.
     */
    @SerializedName("fromWhere")
    @Expose
    private String fromWhere;
    @SerializedName("fromLatitude")
    @Expose
    private Double fromLatitude;
    @SerializedName("fromLongitude")
    @Expose
    private Double fromLongitude;
    @SerializedName("to")
    @Expose
    private String to;
    @SerializedName("toLatitude")
    @Expose
    private Double toLatitude;
    /**
     * Gson looks up the JSON key exactly as spelled here, so renaming the Java field is harmless
     * but editing this string breaks the mapping.
     */
    @SerializedName("toLongitiude")
    @Expose
    private Double toLongitiude;
    /**
     * Time and distance stay as strings, so no unit or number parsing happens in this class.
     */
    @SerializedName("estimated_time")
    @Expose
    private String estimatedTime;
    @SerializedName("distance")
    @Expose
    private String distance;
    /**
     * Kept as free text; nothing here limits which status values are allowed.
     */
    @SerializedName("ride_status")
    @Expose
    private String rideStatus;
    @SerializedName("firebaseDriverID")
    @Expose
    private String firebaseDriverID;
    @SerializedName("driver_name")
    @Expose
    private String driverName;
    @SerializedName("driver_cnic")
    @Expose
    private Double driverCnic;
    @SerializedName("driver_phone")
    @Expose
    private String driverPhone;
    @SerializedName("driver_image")
    @Expose
    private String driverImage;
    @SerializedName("vehicle_make")
    @Expose
    private String vehicleMake;
    /**
     * Vehicle model and number are numeric, so a JSON value for them must be a number for Gson to
     * fill the Double.
     */
    @SerializedName("vehicle_model")
    @Expose
    private Double vehicleModel;
    @SerializedName("vehicle_number")
    @Expose
    private Double vehicleNumber;
    @SerializedName("rating")
    @Expose
    private Double rating;
    /**
     * Has a getter but no setter, so only Gson or code inside this class fills it.
     */
    @SerializedName("gross_total")
    @Expose
    private String grossTotal;

    public Double getRideId() {
        return rideId;
    }

    public void setRideId(Double rideId) {
        this.rideId = rideId;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public Double getFromLatitude() {
        return fromLatitude;
    }

    public void setFromLatitude(Double fromLatitude) {
        this.fromLatitude = fromLatitude;
    }

    public Double getFromLongitude() {
        return fromLongitude;
    }

    public void setFromLongitude(Double fromLongitude) {
        this.fromLongitude = fromLongitude;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Double getToLatitude() {
        return toLatitude;
    }

    public void setToLatitude(Double toLatitude) {
        this.toLatitude = toLatitude;
    }

    public Double getToLongitiude() {
        return toLongitiude;
    }

    public void setToLongitiude(Double toLongitiude) {
        this.toLongitiude = toLongitiude;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRideStatus() {
        return rideStatus;
    }

    public void setRideStatus(String rideStatus) {
        this.rideStatus = rideStatus;
    }

    public String getFirebaseDriverID() {
        return firebaseDriverID;
    }

    public void setFirebaseDriverID(String firebaseDriverID) {
        this.firebaseDriverID = firebaseDriverID;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public Double getDriverCnic() {
        return driverCnic;
    }

    public void setDriverCnic(Double driverCnic) {
        this.driverCnic = driverCnic;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverImage() {
        return driverImage;
    }

    public void setDriverImage(String driverImage) {
        this.driverImage = driverImage;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public void setVehicleMake(String vehicleMake) {
        this.vehicleMake = vehicleMake;
    }

    public Double getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(Double vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public Double getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(Double vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    /**
     * Returns null when the JSON carried no "gross_total" key.
     */
    public String getGrossTotal() {
        return grossTotal;
    }
}
