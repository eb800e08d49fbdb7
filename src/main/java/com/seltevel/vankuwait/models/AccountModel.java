/*
 * Gson fills each field from the JSON key named in its annotation, and the class offers only
 * getters, so values come solely from parsing. The id is a boxed Integer and stays null when the
 * key is missing; callers that call getId().toString() need it present.
 */
package com.seltevel.vankuwait.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in account, as the login answer carries it. Kept in the preferences as JSON.
 */
public class AccountModel {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * DriverService uses this value as the document id of the driver's entry in the activeDrivers
     * collection.
     */
    @SerializedName("firebaseUserID")
    @Expose
    private String firebaseUserID;
    /**
     * "customer" or "driver".
     */
    @SerializedName("user_type")
    @Expose
    private String userType;

    public Integer getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getFirebaseUserID() {
        return firebaseUserID;
    }

    public String getUserType() {
        return userType;
    }
}
