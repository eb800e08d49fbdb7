/*
 * The messaging service builds this by turning the push message's data map into JSON and parsing
 * it back with Gson. Each key that matches a field lands in a String, and unknown keys are
 * ignored. The object is then passed whole as an Intent extra in both a broadcast and a
 * notification intent, which is why it is Serializable. Coordinates, rating, totals and distance
 * stay as text for the receiver to parse.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The data of a ride-update push message. Every value is text, as push data is.
 * For the customer the user fields describe the driver, for the driver they describe the customer.
 */
public class NotificationGeneralModel implements Serializable {
    /**
     * The messaging service uses this as the notification's text, so the raw value is what the
     * user reads.
     */
    @SerializedName("notification_type")
    @Expose
    private String notificationType;
    @SerializedName("ride_id")
    @Expose
    private String rideID;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Text, not a number, so an absent key leaves null rather than a zero.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("gross_total")
    @Expose
    private String grossTotal;
    @SerializedName("from_name")
    @Expose
    private String fromName;
    /**
     * Latitude and longitude arrive as text, and Double.parseDouble throws on a null or malformed
     * value, so check them before converting.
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
    @SerializedName("vehicle")
    @Expose
    private String vehicle;
    /**
     * Kept as the server's text, with no unit attached by this class.
     */
    @SerializedName("estimated_time")
    @Expose
    private String estimatedTime;
    @SerializedName("distance")
    @Expose
    private String distance;

    public String getNotificationType() {
        return notificationType;
    }

    public String getRideID() {
        return rideID;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getImage() {
        return image;
    }

    public String getRating() {
        return rating;
    }

    public String getGrossTotal() {
        return grossTotal;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromLat() {
        return fromLat;
    }

    public String getFromLong() {
        return fromLong;
    }

    public String getToName() {
        return toName;
    }

    public String getToLat() {
        return toLat;
    }

    public String getToLong() {
        return toLong;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public String getDistance() {
        return distance;
    }
}
