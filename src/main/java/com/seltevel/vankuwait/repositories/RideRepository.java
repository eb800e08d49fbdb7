/*
 * Wraps the ride-related Retrofit endpoints (service list, driver request, booking for later,
 * ongoing ride, rating, cancelling) as RxJava Singles, reads a driver's live location from
 * Firestore, and refreshes the customer's current ride into persistence without returning it.
 * Callers get the one shared instance from getInstance. No request is sent until a Single is
 * subscribed, and each endpoint keeps its latest Call in a field, so a new subscription cancels
 * the request still pending for that field. getServices, rateDrive and cancelRide also drive the
 * shared loading LiveData that observers read through loadingStatus.
 */
package com.seltevel.vankuwait.repositories;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.api.ApiClientModule;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.DriverFirbaseUploadModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralCustomerOngoingModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralServiceModel;
import com.seltevel.vankuwait.utils.NetworkUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RideRepository {

    private static final String TAG = "RideRepository";
    private NetworkUtils networkUtils;
    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the only way to reach the repository.
     */
    private static RideRepository rideRepository;
    /**
     * Turned true by getServices, rateDrive and cancelRide when they are called, and set back to
     * false when their request succeeds, fails or is skipped for lack of a connection.
     */
    private MutableLiveData<Boolean> loading;
    /**
     * Each Call field holds the most recent request for one endpoint. Starting a new one cancels
     * the old one, so at most one request per field is pending. onGoingRide is shared by
     * getOngoingRide and customerRidecurrent, so either one cancels the other's pending call.
     */
    private Call<GeneralServiceModel> getServices;
    private Call<GeneralCustomerOngoingModel> findDriver;
    private Call<GeneralCustomerOngoingModel> onGoingRide;
    private Call<GeneralRequestModel> rate;
    private Call<GeneralRequestModel> bookLater;
    private Call<GeneralRequestModel> cancelRide;
    private ApiClientModule apiClientModule;
    AppManager appManager;

    /**
     * A field initializer runs before the constructor body, so the constructor can already pass
     * this context to NetworkUtils and AppManager.
     */
    private MyApplication myApplication = MyApplication.getContext();

    private RideRepository() {
        networkUtils = new NetworkUtils(myApplication);
        loading = new MutableLiveData<>();
        apiClientModule = new ApiClientModule();
        appManager = new AppManager(myApplication);
    }

    public MutableLiveData<Boolean> loadingStatus() {
        return loading;
    }

    /**
     * Builds the instance on the first call; every later call returns that same object, with its
     * shared Call fields and loading flag.
     */
    public static RideRepository getInstance() {
        if (rideRepository == null) {
            rideRepository = new RideRepository();
        }
        return rideRepository;
    }

    public Single<GeneralServiceModel> getServices() {
        // Loading is set as soon as the Single is built, while the request itself starts only on
        // subscribe; each outcome path below sets it back to false.
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralServiceModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralServiceModel> emitter) throws Exception {
                // The connection check and the request are made inside subscribe, so every
                // subscription checks the connection again and sends a new request.
                if (networkUtils.isConnectedToInternet()) {
                    if (getServices != null) {
                        // Retrofit reports a cancelled call through onFailure, so a subscriber
                        // still waiting on the earlier request gets an error instead of a result.
                        getServices.cancel();
                    }
                    getServices = apiClientModule.getApiService().getServices("1");
                    getServices.enqueue(new Callback<GeneralServiceModel>() {
                        @Override
                        public void onResponse(Call<GeneralServiceModel> call, Response<GeneralServiceModel> response) {
                            loading.setValue(false);
                            // A null body (for example an error status) clears loading and ends
                            // the Single with an HttpException.
                            if (response.body() != null) {
                                // If the subscriber has already disposed, this value is ignored.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralServiceModel> call, Throwable t) {
                            t.printStackTrace();
                            loading.setValue(false);
                            // tryOnError drops the error quietly when the subscriber is gone,
                            // instead of passing it to RxJava's global error handler.
                            emitter.tryOnError(t);
                        }
                    });
                } else {
                    // With no connection nothing is sent, and the Single fails with an
                    // IOException.
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());
                }
            }
        });
    }

    public Single<GeneralCustomerOngoingModel> findDriver(String fromName,
                                                          String fromLat,
                                                          String fromLong,
                                                          String toName,
                                                          String toLat,
                                                          String toLong,
                                                          String userId,
                                                          String serviceId,
                                                          String time,
                                                          String distance) {
        // Unlike getServices, this request leaves the loading flag unchanged on every path.
        return Single.create(new SingleOnSubscribe<GeneralCustomerOngoingModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralCustomerOngoingModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (findDriver != null) {
                        findDriver.cancel();
                    }
                    // The ten strings are passed to requestDriver in the same order as this
                    // method's parameters.
                    findDriver = apiClientModule.getApiService().requestDriver(fromName,
                            fromLat,
                            fromLong,
                            toName,
                            toLat,
                            toLong,
                            userId,
                            serviceId,
                            time,
                            distance);
                    findDriver.enqueue(new Callback<GeneralCustomerOngoingModel>() {
                        @Override
                        public void onResponse(Call<GeneralCustomerOngoingModel> call, Response<GeneralCustomerOngoingModel> response) {
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralCustomerOngoingModel> call, Throwable t) {
                            t.printStackTrace();
                            emitter.tryOnError(t);
                        }
                    });
                } else {
                    emitter.tryOnError(NetworkUtils.noConnection());
                }
            }
        });
    }

    public Single<GeneralRequestModel> bookLater(String fromName,
                                                 String fromLat,
                                                 String fromLong,
                                                 String toName,
                                                 String toLat,
                                                 String toLong,
                                                 String userId,
                                                 String serviceId,
                                                 String time) {
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (bookLater != null) {
                        bookLater.cancel();
                    }
                    // The order differs from this method's parameters: userId and serviceId go
                    // first, then the pickup and drop-off fields, then time.
                    bookLater = apiClientModule.getApiService().bookLater(userId, serviceId, fromName, fromLat, fromLong, toName, toLat, toLong, time);
                    bookLater.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call, Response<GeneralRequestModel> response) {
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable t) {
                            t.printStackTrace();
                            emitter.tryOnError(t);
                        }
                    });
                } else {
                    emitter.tryOnError(NetworkUtils.noConnection());
                }
            }
        });
    }


    /**
     * Uses the same clientOngoing endpoint as customerRidecurrent, but hands the body to the
     * subscriber instead of storing it.
     */
    public Single<GeneralCustomerOngoingModel> getOngoingRide(String userID) {
        return Single.create(new SingleOnSubscribe<GeneralCustomerOngoingModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralCustomerOngoingModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (onGoingRide != null) {
                        onGoingRide.cancel();
                    }
                    onGoingRide = apiClientModule.getApiService().clientOngoing(userID);
                    onGoingRide.enqueue(new Callback<GeneralCustomerOngoingModel>() {
                        @Override
                        public void onResponse(Call<GeneralCustomerOngoingModel> call, Response<GeneralCustomerOngoingModel> response) {
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralCustomerOngoingModel> call, Throwable t) {
                            t.printStackTrace();
                            // Only the failure and no-connection paths touch loading here; a
                            // response, with or without a body, leaves it as it was.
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

    public Single<DriverFirbaseUploadModel> getLiveDriverLocation(String driverId) {
        return Single.create(new SingleOnSubscribe<DriverFirbaseUploadModel>() {
            @Override
            public void subscribe(SingleEmitter<DriverFirbaseUploadModel> emitter) throws Exception {
                // The query matches every activeDrivers document whose driverID field equals
                // driverId, and the listener fires again on each change to that result.
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                // The snapshot listener is removed once the Single has its value or error, or when
                // the subscriber disposes it.
                ListenerRegistration registration = db.collection("activeDrivers")
                        .whereEqualTo("driverID", driverId)
                        .addSnapshotListener(new EventListener<QuerySnapshot>() {
                            @Override
                            public void onEvent(QuerySnapshot snapshots,
                                                FirebaseFirestoreException e) {
                                // A listener error is logged and ends the Single with that error.
                                if (e != null) {
                                    Log.w(TAG, "Listen failed.", e);
                                    emitter.tryOnError(e);
                                    return;
                                }
                                // When no document matches, the loop below does nothing and the
                                // Single stays pending, still listening, until a match appears or
                                // it is disposed.
                                Log.d(TAG, "onEvent: "+ snapshots.toString());
                                // A Single takes only its first onSuccess, so only the first
                                // document of the first non-empty snapshot reaches the
                                // subscriber. Later documents are dropped, and later snapshots do
                                // not come, since the listener is removed after that value.
                                for (QueryDocumentSnapshot doc : snapshots) {
                                    // Firestore fills the model by matching document field names
                                    // to the model's properties.
                                    DriverFirbaseUploadModel model = doc.toObject(DriverFirbaseUploadModel.class);
                                    emitter.onSuccess(model);
                                    Log.d(TAG, "onComplete: " + model);
                                }
                            }
                        });
                emitter.setCancellable(registration::remove);
            }
        });
    }




    /**
     * Fire-and-forget refresh: nothing is returned, and the result goes to the persistence
     * manager. For example, a body whose data is null clears the stored ride, while a null body, a
     * failure, or no connection leaves the stored ride as it was.
     */
    public void customerRidecurrent(String userID) {
        if (networkUtils.isConnectedToInternet()) {
            // This also cancels a pending getOngoingRide request, because both use the same field.
            if (onGoingRide != null) {
                onGoingRide.cancel();
            }
            onGoingRide = apiClientModule.getApiService().clientOngoing(userID);
            onGoingRide.enqueue(new Callback<GeneralCustomerOngoingModel>() {
                @Override
                public void onResponse(Call<GeneralCustomerOngoingModel> call, Response<GeneralCustomerOngoingModel> response) {
                    if (response.body() != null) {
                        if (response.body().getData() != null) {
                            // The stored value is replaced with the server's current ride on every
                            // successful response that carries data.
                            appManager.getPersistenceManager().setCustomerCurrentRide(response.body().getData());
                        } else {
                            appManager.getPersistenceManager().setCustomerCurrentRide(null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<GeneralCustomerOngoingModel> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }


    /**
     * Rating and comments stay strings and are sent to the rate endpoint in the same order as this
     * method's parameters.
     */
    public Single<GeneralRequestModel> rateDrive(String rideId, String reviewerId, String revieweeId, String rating, String comments) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (rate != null) {
                        rate.cancel();
                    }
                    rate = apiClientModule.getApiService().rate(rideId, reviewerId, revieweeId, rating, comments);
                    rate.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call, Response<GeneralRequestModel> response) {
                            // Loading is cleared before the body is checked, so it goes false
                            // whether the response ends the Single in success or with an
                            // HttpException.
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
     * Follows the same loading pattern as rateDrive, sending only the ride id to
     * customerCancelRide.
     */
    public Single<GeneralRequestModel> cancelRide(String rideId) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (cancelRide != null) {
                        cancelRide.cancel();
                    }
                    cancelRide = apiClientModule.getApiService().customerCancelRide(rideId);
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
                    // Offline, no request is made; loading is cleared and the Single fails with
                    // NetworkUtils.noConnection().
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());
                }
            }
        });
    }
}
