/*
 * Gson model of the server's reply wrapper, with the payload typed by T. Fields are matched by
 * their SerializedName keys, and the code key is spelled with a capital C.
 */
package com.seltevel.vankuwait.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer envelope: status, message and code around the response itself.
 */
public class ResponseEnvelope<T> {
    @SerializedName("status")
    @Expose
    Boolean status;
    @SerializedName("message")
    @Expose
    String message;
    @SerializedName("Code")
    @Expose
    int Code;
    @SerializedName("response")
    @Expose
    T response;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Skips "response" when only the envelope itself is read.
     */
    public static ExclusionStrategy getExclusionStrategy() {
        // Given to a GsonBuilder, this lets status and message parse without reading a payload of
        // unknown type. It matches only the field named response declared in this class.
        return new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaringClass() == ResponseEnvelope.class && f.getName().equals("response");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // No whole class is skipped.
                return false;
            }
        };
    }
}
