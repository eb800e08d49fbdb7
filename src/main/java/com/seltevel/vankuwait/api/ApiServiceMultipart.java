/*
 * Multipart upload of an item image with ride, payment, helper-count and comment values. Each
 * RequestBody becomes a part named by its annotation, and the path resolves from the host root.
 */
package com.seltevel.vankuwait.api;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiServiceMultipart {

    @Multipart
    @POST("/upload")
    Call<JSONObject> uploadFile(@Part("ItemImage") RequestBody image,
                                @Part("RideDriverId") RequestBody rider_driver_id,
                                @Part("PaymentMode") RequestBody paymentMode,
                                @Part("HelpersCount") RequestBody helpers_count,
                                @Part("Comments") RequestBody comments);


}
