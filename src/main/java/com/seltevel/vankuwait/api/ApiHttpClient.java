/*
 * Builds an OkHttp client that puts the given headers on every request and turns form-encoded
 * bodies into a JSON envelope before sending, then logs the exchange. The header map is held by
 * reference and walked again on each request.
 */
package com.seltevel.vankuwait.api;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiHttpClient {

    public  OkHttpClient getHTTPClient(final Map<String, String> headers) {

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Connect and read each give up after two minutes.
        okHttpClientBuilder.connectTimeout(2, TimeUnit.MINUTES);
        okHttpClientBuilder.readTimeout(2, TimeUnit.MINUTES);

        Interceptor interceptorHeaders = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();

                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Null values are skipped; header() replaces any existing header of the same
                    // name rather than adding a second one.
                    if (entry.getValue() != null) {
                        requestBuilder.header(entry.getKey(), entry.getValue());
                    }
                }

                // Form bodies are rewritten into the JSON request envelope
                if (request.body() instanceof FormBody) {
                    RequestEnvelope requestEnvelope = new RequestEnvelope();
                    String body = requestEnvelope.createRequest((FormBody) request.body());
                    // The new body is the text RequestEnvelope builds from the form fields, sent
                    // as JSON with the original method kept.
                    MediaType mediaType = MediaType.parse("application/json");
                    RequestBody requestBodyNew = RequestBody.create(mediaType, body);

                    requestBuilder.method(request.method(), requestBodyNew);
                } else {

                    requestBuilder.method(request.method(), request.body());
                }
                Request newRequest = requestBuilder.build();

                return chain.proceed(newRequest);

            }
        };

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The rewriting interceptor runs first, so the logger sees the final headers and JSON
        // body; BASIC logs only the request and response lines, not bodies.
        okHttpClientBuilder.addInterceptor(interceptorHeaders)
                .addInterceptor(loggingInterceptor);

        return okHttpClientBuilder.build();
    }
}
