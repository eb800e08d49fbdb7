package com.seltevel.vankuwait.api;

import com.google.gson.JsonObject;

import okhttp3.FormBody;

/**
 * Turns the fields of a form body into the JSON text sent as the request envelope.
 */
public class RequestEnvelope {

    public String createRequest(FormBody formBody) {
        JsonObject request = new JsonObject();
        for (int i = 0; i < formBody.size(); i++) {
            request.addProperty(formBody.name(i), formBody.value(i));
        }
        return request.toString();
    }
}
