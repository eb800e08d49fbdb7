/*
 * Builds Retrofit service proxies: two for the app server and one for the map directions server.
 * One app-server service parses JSON with Gson, and the other returns raw text through the scalars
 * converter. Every call builds a fresh Retrofit, so the returned services share nothing.
 */
package com.seltevel.vankuwait.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClientModule {

    public ApiService getApiService() {
        Gson gson = new GsonBuilder().create();
        Retrofit retrofitAdapter = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofitAdapter.create(ApiService.class);
    }

    /**
     * Use for the endpoints returning Call<String> (about, terms, privacy), since the scalars
     * converter hands back the body as plain text.
     */
    public ApiService getStringServices() {
        Retrofit retrofitAdapter = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        return retrofitAdapter.create(ApiService.class);
    }

    public ApiServiceMap getApiServiceMap() {
        Gson gson = new GsonBuilder().create();
        Retrofit retrofitAdapter = new Retrofit.Builder()
                .baseUrl(ApiUtils.MAP_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofitAdapter.create(ApiServiceMap.class);
    }


}
