/*
 * Gson fills the three text fields of one driver notification from their JSON keys. There are no
 * setters, and createdAt holds the server's raw text rather than a parsed date.
 */
package com.seltevel.vankuwait.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification the driver has been sent.
 */
public class DriverNotificationModel {
    @SerializedName("notification_type")
    @Expose
    private String notificationType;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getNotificationType() {
        return notificationType;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
