/*
 * Read-only customer profile that Gson fills from keys prefixed with "customer_". Any key missing
 * from the answer leaves its field null, and nothing can set it after parsing.
 */
package com.seltevel.vankuwait.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The customer's profile.
 */
public class CustomerProfileModel {
    @SerializedName("customer_firstname")
    @Expose
    private String customerFirstname;
    /**
     * The JSON key is "customer_email", while the field and its getter drop the prefix.
     */
    @SerializedName("customer_email")
    @Expose
    private String email;
    @SerializedName("customer_phone")
    @Expose
    private String customerPhone;
    @SerializedName("customer_address")
    @Expose
    private String customerAddress;
    @SerializedName("customer_image")
    @Expose
    private String customerImage;

    public String getCustomerFirstname() {
        return customerFirstname;
    }

    public String getEmail() {
        return email;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerImage() {
        return customerImage;
    }
}
