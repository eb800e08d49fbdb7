package com.seltevel.vankuwait.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A payment method offered on the booking screens (built in the app, not by the server).
 */
public class PaymentModel {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("payment_name")
    @Expose
    private String paymentName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }
}
