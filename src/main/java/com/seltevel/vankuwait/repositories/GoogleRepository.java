/*
 * Fetches a map route between two positions as an RxJava Single, through a separate map API
 * service rather than the service used for ride endpoints. The one shared instance holds the
 * loading LiveData and the last route call. A new subscription cancels any route request that is
 * still pending before sending its own.
 */
package com.seltevel.vankuwait.repositories;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.api.ApiClientModule;
import com.seltevel.vankuwait.models.maproute.MapResponseModel;
import com.seltevel.vankuwait.utils.NetworkUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class GoogleRepository {
    private static final String TAG = "GoogleRepository";
    private static GoogleRepository googleRepository;

    private MyApplication myApplication;
    private NetworkUtils networkUtils;
    private MutableLiveData<Boolean> loading;
    private ApiClientModule apiClientModule;
    /**
     * Package-private and shared by every caller of the instance; holds only the most recent route
     * request.
     */
    Call<MapResponseModel> route;

    private GoogleRepository() {
        myApplication = MyApplication.getContext();
        networkUtils = new NetworkUtils(myApplication);
        loading = new MutableLiveData<>();
        apiClientModule = new ApiClientModule();
        // Starts at false, so observers get a defined value before any fetch. setValue needs the
        // main thread, so the first getInstance call must run on it.
        loading.setValue(false);
    }

    public static GoogleRepository getInstance() {
        if (googleRepository == null) {
            googleRepository = new GoogleRepository();
        }
        return googleRepository;
    }

    /**
     * The two positions and the key are sent exactly as given, so their format is set by the map
     * service. The loading flag becomes true when this is called, before subscription, and goes
     * back to false only when a subscription's request ends or is found offline.
     */
    public Single<MapResponseModel> fetchRoute(final String startLatLong, final String destLatLong, final String key) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<MapResponseModel>() {
            @Override
            public void subscribe(SingleEmitter<MapResponseModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // A newer fetch cancels the pending one. The cancelled call goes to onFailure,
                    // so its Single fails with Retrofit's "Canceled" IOException.
                    if (route != null) {
                        route.cancel();
                    }
                    route = apiClientModule.getApiServiceMap().fetchRoute(startLatLong, destLatLong, key);
                    route.enqueue(new Callback<MapResponseModel>() {
                        @Override
                        public void onResponse(Call<MapResponseModel> call, Response<MapResponseModel> response) {
                            loading.setValue(false);
                            // Logs the parsed body, which is null for an error status.
                            Log.d(TAG, "onResponse:" + response.body());
                            // A null body, a failure or being offline ends the Single with an
                            // error.
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<MapResponseModel> call, Throwable t) {
                            t.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(t);
                        }
                    });
                } else {
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());
                }
            }
        });
    }
}
