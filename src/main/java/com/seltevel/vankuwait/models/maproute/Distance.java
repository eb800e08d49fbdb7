/*
 * Gson fills value from the "value" key. It is a boxed Integer, so it is null when the key is
 * absent.
 */
package com.seltevel.vankuwait.models.maproute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * value is in metres.
 */
public class Distance {
    @SerializedName("value")
    @Expose
    private Integer value;

    public Integer getValue() {
        return value;
    }
}
