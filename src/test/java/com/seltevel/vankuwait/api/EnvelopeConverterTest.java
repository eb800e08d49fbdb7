/*
 * Checks EnvelopeConverter around a Gson parser of ResponseEnvelope<JsonObject>: a Code of 200
 * hands the answer on, and any other code throws Glide's HttpException carrying that code and the
 * server's message.
 */
package com.seltevel.vankuwait.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.bumptech.glide.load.HttpException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

public class EnvelopeConverterTest {
    /**
     * The anonymous TypeToken subclass keeps the generic envelope type that Gson needs at runtime.
     */
    private final EnvelopeConverter<JsonObject> converter = new EnvelopeConverter<>(
            body -> new Gson().fromJson(body.string(), new TypeToken<ResponseEnvelope<JsonObject>>() {
            }.getType()));

    private static ResponseBody json(String text) {
        return ResponseBody.create(MediaType.parse("application/json"), text);
    }

    @Test
    public void code200ReturnsInnerResponse() throws Exception {
        JsonObject inner = converter.convert(json("{\"Code\":200,\"status\":true,\"message\":\"ok\",\"data\":{\"id\":7}}"));
        assertEquals(7, inner.getAsJsonObject("data").get("id").getAsInt());
    }

    @Test
    public void otherCodeThrowsWithMessageAndCode() {
        HttpException e = assertThrows(HttpException.class,
                () -> converter.convert(json("{\"Code\":401,\"status\":false,\"message\":\"denied\"}")));
        assertEquals(401, e.getStatusCode());
        // The message is traced as "denied", then ", status code: ", then 401.
        assertEquals("denied, status code: 401", e.getMessage());
    }
}
