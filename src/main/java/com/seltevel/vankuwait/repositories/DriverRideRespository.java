/*
 * Wraps the driver-side ride endpoints in RxJava Singles, plus one fetch that writes the driver's
 * current ride into persistence and returns nothing. Each Single-returning method raises the
 * shared loading flag as soon as it is called. When the Single is subscribed, the method checks
 * connectivity, cancels any pending call of the same kind held in its field, enqueues a new
 * Retrofit call and lowers the flag when that call ends. One instance is shared through
 * getInstance, so the call fields and the loading LiveData are shared by every caller. The
 * onGoingRide field is used by both ongoing-ride methods, so either one cancels the other's
 * pending request.
 */
package com.seltevel.vankuwait.repositories;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.api.ApiClientModule;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.MainResponse.GeneralDriverOngoingModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralEndRideModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.utils.NetworkUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DriverRideRespository {
    private static final String TAG = "DriverRideRespository";
    /**
     * Holds the one instance, created on the first getInstance call and returned on every later
     * call.
     */
    private static DriverRideRespository driverRideRespository;

    private MyApplication myApplication;
    private NetworkUtils networkUtils;
    /**
     * Every Single-returning method sets this to true when called and back to false when its
     * request finishes or is skipped offline; customerRidecurrent never changes it. Overlapping
     * requests share it, so the first request to finish sets it to false while others may still be
     * running.
     */
    private MutableLiveData<Boolean> loading;
    private ApiClientModule apiClientModule;

    /**
     * Each field keeps the latest call of its kind so that a repeat request can cancel the
     * previous one. A cancelled call ends in onFailure, so the Single that started it fails with
     * Retrofit's "Canceled" IOException.
     */
    private Call<GeneralRequestModel> completeRide;
    private Call<GeneralRequestModel> acceptRide;
    private Call<GeneralRequestModel> rate;
    private Call<GeneralDriverOngoingModel> onGoingRide;
    private Call<GeneralRequestModel> startRide;
    private Call<GeneralEndRideModel> endRide;
    private Call<GeneralRequestModel> cancelRide;
    /**
     * Gives customerRidecurrent access to the persistence manager where the current ride is
     * stored.
     */
    AppManager appManager;

    /**
     * Private, so the only instance comes from getInstance. All helpers are built once here from
     * the object returned by MyApplication.getContext().
     */
    private DriverRideRespository() {
        myApplication = MyApplication.getContext();
        networkUtils = new NetworkUtils(myApplication);
        loading = new MutableLiveData<>();
        apiClientModule = new ApiClientModule();
        appManager = new AppManager(myApplication);
    }

    /**
     * Returns the same LiveData on every call, so an observer sees the loading changes of every
     * method on this repository.
     */
    public MutableLiveData<Boolean> loadingStatus() {
        return loading;
    }

    /**
     * Creates the instance lazily on the first call and hands out that same object afterwards.
     */
    public static DriverRideRespository getInstance() {
        if (driverRideRespository == null) {
            driverRideRespository = new DriverRideRespository();
        }
        return driverRideRespository;
    }

    // Fetches the driver's ongoing ride and stores it (or clears it) in persistence.
    public void customerRidecurrent(String driverId) {
        // When offline nothing happens: no request is sent, no callback runs, and the stored ride
        // stays as it was.
        if (networkUtils.isConnectedToInternet()) {
            // The onGoingRide field is shared with getOngoingRide, so this cancels a request that
            // getOngoingRide started, and that Single then fails with the cancellation error.
            if (onGoingRide != null) {
                onGoingRide.cancel();
            }
            onGoingRide = apiClientModule.getApiService().driverOngoing(driverId);
            onGoingRide.enqueue(new Callback<GeneralDriverOngoingModel>() {
                @Override
                public void onResponse(Call<GeneralDriverOngoingModel> call, Response<GeneralDriverOngoingModel> response) {
                    // A null body, as Retrofit gives for a non-2xx status, leaves the stored ride
                    // unchanged; only a body whose data is null clears it.
                    if (response.body() != null){
                        if (response.body().getData() != null){
                            appManager.getPersistenceManager().setDriverCurrentRide(response.body().getData());
                        }else{
                            appManager.getPersistenceManager().setDriverCurrentRide(null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<GeneralDriverOngoingModel> call, Throwable t) {
                    // Failures, including cancellation by a later fetch, are only printed; the
                    // stored ride and the loading flag are left untouched.
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Returns a cold Single: the request is built and sent only on subscription, and each new
     * subscription sends a fresh request and cancels the previous one. LiveData.setValue requires
     * the main thread, so both this call and the subscription must run on it.
     */
    public Single<GeneralDriverOngoingModel> getOngoingRide(final String driverId) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralDriverOngoingModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralDriverOngoingModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (onGoingRide != null) {
                        onGoingRide.cancel();
                    }
                    onGoingRide = apiClientModule.getApiService().driverOngoing(driverId);
                    Log.d(TAG, "subscribe: "+driverId);
                    onGoingRide.enqueue(new Callback<GeneralDriverOngoingModel>() {
                        @Override
                        public void onResponse(Call<GeneralDriverOngoingModel> call, Response<GeneralDriverOngoingModel> response) {
                            // Set to false before emitting, on success and error alike, so the
                            // flag is already down when the result is delivered.
                            loading.setValue(false);
                            // Only a non-null body reaches the subscriber as a value. A null body,
                            // a failure or being offline ends the Single with an error.
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                // HttpException carries the status, so a 404 reaches onError as an
                                // HttpException whose code() is 404.
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralDriverOngoingModel> call, Throwable t) {
                            t.printStackTrace();
                            loading.setValue(false);
                            // If the subscriber has already disposed, tryOnError drops the error
                            // instead of reporting it to RxJavaPlugins as undeliverable.
                            emitter.tryOnError(t);
                        }
                    });
                } else {
                    // When offline, no request is sent and the Single fails with an IOException.
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());
                }
            }
        });
    }


    /**
     * Follows getOngoingRide: loading is set on call, one request of this kind is pending at a
     * time, and the Single succeeds only with a non-null body and fails otherwise.
     */
    public Single<GeneralRequestModel> completeRide(final String rideId) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (completeRide != null) {
                        completeRide.cancel();
                    }
                    // Each subscription replaces the stored call, so this field always holds the
                    // most recent completion request and cancelling it never touches other kinds
                    // of request.
                    completeRide = apiClientModule.getApiService().completeRide(rideId);
                    Log.d(TAG, "subscribe: "+rideId);
                    completeRide.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call, Response<GeneralRequestModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable t) {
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

    /**
     * Passes all five values to the rate endpoint exactly as given. Rating and comments are
     * strings and no range or format check is done here, so a rating of "5" and one of "abc" are
     * sent the same way.
     */
    public Single<GeneralRequestModel> rateDrive(final String rideId, final String driverId,final String userId,final String rating,final String comments) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (rate != null) {
                        rate.cancel();
                    }
                    // A second rating attempt before the first one answers cancels the first, and
                    // the first Single then fails with the cancellation error.
                    rate = apiClientModule.getApiService().rate(rideId,driverId,userId,rating,comments);
                    rate.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call, Response<GeneralRequestModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable t) {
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

    /**
     * Calling this again cancels a pending accept, and that earlier Single then fails with the
     * cancellation's IOException.
     */
    public Single<GeneralRequestModel> acceptRide(final String rideId,final String DriverID) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (acceptRide != null) {
                        acceptRide.cancel();
                    }
                    // The ride id and driver id go to the acceptRide endpoint in this order.
                    acceptRide = apiClientModule.getApiService().acceptRide(rideId,DriverID);
                    acceptRide.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call, Response<GeneralRequestModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable t) {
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


    /**
     * Same pattern as completeRide, with the start call kept in its own field, so starting a ride
     * never cancels a pending completion, cancellation or end request.
     */
    public Single<GeneralRequestModel> startRide(final String rideId,final String driverId) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (startRide != null) {
                        startRide.cancel();
                    }
                    // Only rideId is part of this request.
                    startRide = apiClientModule.getApiService().startRide(rideId);
                    startRide.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call, Response<GeneralRequestModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable t) {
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

    /**
     * Calls the driver-side cancel endpoint. The cancelRide field is the Retrofit call and shares
     * only its name with this method: calling cancel() on it aborts a pending cancellation
     * request, not a ride.
     */
    public Single<GeneralRequestModel> cancelRide(final String rideId) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (cancelRide != null) {
                        cancelRide.cancel();
                    }
                    // A second cancellation request before the first one answers replaces it, and
                    // the first Single fails with the cancellation error.
                    cancelRide = apiClientModule.getApiService().driverCancelRide(rideId);
                    cancelRide.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call, Response<GeneralRequestModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable t) {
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

    /**
     * The only method that returns GeneralEndRideModel. Distance and time are passed through as
     * strings without parsing, so total_distance "12.5" and time_taken "30" are sent exactly as
     * written. Ending a ride does not clear the ride stored by customerRidecurrent; that ride is
     * cleared only when a later customerRidecurrent fetch returns null data.
     */
    public Single<GeneralEndRideModel> endRide(final String rideId, final String total_distance,final String time_taken) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralEndRideModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralEndRideModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (endRide != null) {
                        endRide.cancel();
                    }
                    // Each subscription builds a new call from the same three arguments, so
                    // subscribing twice sends the end request twice unless the first is still
                    // pending and is cancelled here.
                    endRide = apiClientModule.getApiService().endRide(rideId,total_distance,time_taken);
                    endRide.enqueue(new Callback<GeneralEndRideModel>() {
                        @Override
                        public void onResponse(Call<GeneralEndRideModel> call, Response<GeneralEndRideModel> response) {
                            loading.setValue(false);
                            // A non-2xx status gives a null body, so it lands in the error branch
                            // with its status code kept.
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralEndRideModel> call, Throwable t) {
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
