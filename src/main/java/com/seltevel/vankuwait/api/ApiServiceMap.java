/*
 * Retrofit call to a directions service, with origin, destination and key sent as query
 * parameters. The path has no leading slash, so it is appended to the base URL.
 */
package com.seltevel.vankuwait.api;

import com.seltevel.vankuwait.models.maproute.MapResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiServiceMap {

    @GET("maps/api/directions/json")
    Call<MapResponseModel> fetchRoute(@Query("origin") String origin,
                                      @Query("destination") String destination,
                                      @Query("key") String key);

}
