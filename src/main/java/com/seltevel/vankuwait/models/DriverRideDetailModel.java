/*
 * Gson fills, from one JSON object, a ride's id, its pickup and drop-off coordinates, the distance
 * text, and the customer's name, email, image and rating. There are no setters, so the object does
 * not change after parsing.
 */
package com.seltevel.vankuwait.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Driver's view of the active ride, parsed from JSON with Gson.
 */
public class DriverRideDetailModel {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The ride's distance as the server keeps it (text).
     */
    @SerializedName("distance")
    @Expose
    private String distance;
    /**
     * Coordinates are boxed Doubles, so a missing or null key gives null, and unboxing that into a
     * double throws NullPointerException.
     */
    @SerializedName("fromLatitude")
    @Expose
    private Double fromLatitude;
    @SerializedName("fromLongitude")
    @Expose
    private Double fromLongitude;
    @SerializedName("toLatitude")
    @Expose
    private Double toLatitude;
    @SerializedName("toLongitude")
    @Expose
    private Double toLongitude;
    /**
     * The key is plain "firstname", while the image key carries the customer_ prefix.
     */
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("customer_image")
    @Expose
    private String customerImage;
    /**
     * Also boxed, so a missing rating stays null and can be told apart from a rating of 0.0.
     */
    @SerializedName("rating")
    @Expose
    private Double rating;

    public Integer getId() {
        return id;
    }

    public String getDistance() {
        return distance;
    }

    public Double getFromLatitude() {
        return fromLatitude;
    }

    public Double getFromLongitude() {
        return fromLongitude;
    }

    public Double getToLatitude() {
        return toLatitude;
    }

    public Double getToLongitude() {
        return toLongitude;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getEmail() {
        return email;
    }

    public String getCustomerImage() {
        return customerImage;
    }

    public Double getRating() {
        return rating;
    }
}
