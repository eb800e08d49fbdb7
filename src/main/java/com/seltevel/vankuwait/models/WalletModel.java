/*
 * Gson-mapped wallet holding a currency and a balance, both as strings read from capitalized JSON
 * keys.
 */
package com.seltevel.vankuwait.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalletModel implements Serializable {
    @SerializedName("Currency")
    private String currency;
    /**
     * Kept as text, so the balance must be parsed before any arithmetic.
     */
    @SerializedName("Balance")
    private String Balance;

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
