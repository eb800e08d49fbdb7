/*
 * Retrofit body converter that unwraps a status envelope. It reads the raw JSON once and parses
 * the status and message, rejecting any code other than 200. It then re-wraps the original JSON
 * under a response key so a delegate converter can produce the payload type.
 */
package com.seltevel.vankuwait.api;

import com.bumptech.glide.load.HttpException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class EnvelopeConverter<T> implements Converter<ResponseBody, T> {
    Converter<ResponseBody, ResponseEnvelope<T>> delegate;
    Converter<ResponseBody, ResponseEnvelope> upperWrapDelegate;
    /**
     * Holds the rebuilt body between the two conversion steps; convert is synchronized because
     * this field is shared per instance.
     */
    ResponseBody updateResponseBody;

    EnvelopeConverter(Converter<ResponseBody, ResponseEnvelope<T>> converter) {
        this.delegate = converter;
        this.upperWrapDelegate = new Converter<ResponseBody, ResponseEnvelope>() {
            @Override
            public ResponseEnvelope convert(ResponseBody value) throws IOException {
                // A response body can be read only once, so the text is kept and reused for both
                // parses and for the rebuilt body.
                String originalResponse = value.string();
                Type envelopeType = new TypeToken<ResponseEnvelope>() {
                }.getType();

                ResponseEnvelope responseEnvelope = new GsonBuilder()
                        .setExclusionStrategies(ResponseEnvelope.getExclusionStrategy())
                        .create()
                        .fromJson(originalResponse, envelopeType);

                // Wrap the raw response so the delegate can read it from "response"
                JsonObject originalJson = new Gson().fromJson(originalResponse, JsonObject.class);
                JsonObject modifiedResponse = new JsonObject();
                modifiedResponse.addProperty("status", responseEnvelope.getStatus());
                modifiedResponse.addProperty("message", responseEnvelope.getMessage());
                // A body {"a":1} with status s and message m becomes
                // {"status":s,"message":m,"response":{"a":1}}, so the delegate maps the whole
                // original object onto T.
                modifiedResponse.add("response", originalJson);
                String json = modifiedResponse.toString();

                EnvelopeConverter.this.updateResponseBody = ResponseBody.create(value.contentType(), json);
                return responseEnvelope;
            }
        };
    }

    @Override
    public synchronized T convert(ResponseBody value) throws IOException {
        ResponseEnvelope envelope = this.upperWrapDelegate.convert(value);

        int status = envelope.Code;
        // The status comes from the Code field; any value other than 200 throws HttpException with
        // the envelope's message and that code, and the delegate never runs.
        if (status != 200) {
            throw new HttpException(envelope.message, status);
        }
        return delegate.convert(updateResponseBody).response;
    }
}
