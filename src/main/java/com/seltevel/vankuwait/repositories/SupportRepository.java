/*
 * Wraps a set of HTTP endpoints as RxJava Singles and keeps one LiveData flag that reports whether
 * a request is in progress. Each public method sets the flag right away and returns a cold Single.
 * When that Single is subscribed, it checks connectivity, cancels the previous call of the same
 * kind held in a field, and enqueues a new Retrofit call. The Retrofit callback clears the flag
 * and completes the Single with the response body or an error. The instance is a process-wide
 * singleton, so every caller shares the flag and the per-endpoint Call fields.
 */
package com.seltevel.vankuwait.repositories;

import androidx.lifecycle.MutableLiveData;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.api.ApiClientModule;
import com.seltevel.vankuwait.models.MainResponse.ChatGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.DocumentGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.DriverNotificationGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.EarningsGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.HistoryRideGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.LocationGeneralModel;
import com.seltevel.vankuwait.utils.NetworkUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class SupportRepository {

    /**
     * Application context taken once in the constructor; in this class it is only used to build
     * networkUtils.
     */
    private MyApplication myApplication;
    /**
     * Read when each Single is subscribed, not when the method is called, to choose between
     * sending a request and failing at once.
     */
    private NetworkUtils networkUtils;
    /**
     * Null until the first getInstance call, then kept for the life of the process.
     */
    private static SupportRepository supportRepository = null;
    /**
     * Shared busy flag. Every method writes to it, so overlapping requests share one value, and
     * the first one to finish sets it back to false.
     */
    private MutableLiveData<Boolean> loading;
    private static final String TAG = "SupportRepository";
    /**
     * getApiService serves the endpoints that return models; getStringServices serves the terms,
     * privacy and about pages, whose bodies arrive as String.
     */
    private ApiClientModule apiClientModule;

    /**
     * Each Call field holds the latest request to one endpoint, so the next subscription to that
     * endpoint can cancel it; requests to different endpoints never cancel each other.
     */
    Call<DocumentGeneralModel> getDocuments;
    Call<ChatGeneralModel> getAllChat;
    Call<DriverNotificationGeneralModel> driverNotification;
    Call<GeneralRequestModel> emailSupport;
    /**
     * Three separate slots, so the terms, privacy and about pages can load side by side without
     * cancelling one another.
     */
    Call < String > getTerms , getPrivacy , getAbout;
    Call<GeneralRequestModel> chatAdmin;
    Call<GeneralRequestModel> addPlaces;
    Call<LocationGeneralModel> getPlaces;
    Call<HistoryRideGeneralModel> getAllRides;
    Call<EarningsGeneralModel> getAllEarnings;

    /**
     * Private, so getInstance is the only way to get an instance. setValue is LiveData's
     * main-thread setter, so the first getInstance call must happen on the main thread.
     */
    private SupportRepository() {
        myApplication = MyApplication.getContext();
        networkUtils = new NetworkUtils(myApplication);
        loading = new MutableLiveData<>();
        apiClientModule = new ApiClientModule();
        // Seeding false lets an observer that attaches before any request see an idle state
        // instead of no value.
        loading.setValue(false);
    }

    /**
     * Hands out the same MutableLiveData that every request method writes to, so one observer
     * tracks all of them.
     */
    public MutableLiveData<Boolean> loadingStatus() {
        return loading;
    }

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static SupportRepository getInstance() {
        if (supportRepository == null)
            supportRepository = new SupportRepository();
        return supportRepository;
    }


    /**
     * Sets the flag when the method is called, not when the Single is subscribed; the request
     * itself is only sent on subscription, and each new subscription sends it again.
     */
    public Single<DriverNotificationGeneralModel> getDriverNotifications(String userID) {
        // LiveData's setValue must run on the main thread, so this method has to be called from
        // there.
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<DriverNotificationGeneralModel>() {
            @Override
            public void subscribe(SingleEmitter<DriverNotificationGeneralModel> emitter) throws Exception {
                // When offline, no request is made and the Single fails with an IOException. The
                // loading flag is still cleared so the UI does not stay busy.
                if (networkUtils.isConnectedToInternet()) {
                    // Cancelling the earlier notifications call makes Retrofit deliver it to that
                    // call's own onFailure, so an older Single still waiting on it ends with an
                    // error instead of a stale result.
                    if (driverNotification != null)
                        driverNotification.cancel();

                    // The new call is stored before it is enqueued, so a subscription that follows
                    // can find it and cancel it.
                    driverNotification = apiClientModule.getApiService().getDriverNotifications(userID);
                    // enqueue returns at once. With Retrofit's default Android callback executor,
                    // both callbacks run on the main thread, which the setValue calls inside them
                    // need.
                    driverNotification.enqueue(new Callback<DriverNotificationGeneralModel>() {
                        @Override
                        public void onResponse(Call<DriverNotificationGeneralModel> call, Response<DriverNotificationGeneralModel> response) {
                            // The flag is cleared before emitting, so a downstream handler that
                            // runs synchronously already sees false.
                            loading.setValue(false);
                            // Retrofit leaves the body null for non-2xx responses and for empty
                            // bodies, so in those cases the loading flag is reset and this Single
                            // fails with an HttpException.
                            if (response.body() != null) {

                                // If the subscriber has already disposed, this value is dropped.
                                emitter.onSuccess(response.body());
                            } else {
                                // For a 404 reply, the HttpException reports code() as 404 and
                                // holds the raw Response, so a subscriber can read the status and
                                // errorBody from it. tryOnError drops the error quietly if the
                                // subscriber is gone; onError would send it to RxJavaPlugins'
                                // global handler instead.
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<DriverNotificationGeneralModel> call, Throwable t) {
                            // The failure is logged, the loading flag cleared and the Throwable
                            // passed to the emitter.
                            t.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(t);
                        }
                    });

                }else {
                    // This branch runs on the thread that subscribes. Because setValue needs the
                    // main thread, subscribeOn must not move this subscription to a background
                    // scheduler.
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }

    /**
     * Sends body as a support email for userID. A second subscription cancels the first send if it
     * is still in flight, though the server may already have received it.
     */
    public Single<GeneralRequestModel> supportEmail(String userID , String body) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                // Connectivity is checked on every subscription, so a retry after the network
                // comes back sends the request.
                if (networkUtils.isConnectedToInternet()) {
                    if (emailSupport != null)
                        emailSupport.cancel();

                    // userID and body are passed through in the same order, with no checks on
                    // empty or null text here.
                    emailSupport = apiClientModule.getApiService().emailSupport(userID , body);
                    emailSupport.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call, Response<GeneralRequestModel> response) {
                            loading.setValue(false);
                            // A reply such as 500 takes the else branch: Retrofit leaves body()
                            // null and puts the payload in errorBody(), which the HttpException
                            // still carries.
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable t) {
                            t.printStackTrace();
                            // Cleared in the failure path too, so a timeout or cancellation does
                            // not leave the flag stuck at true.
                            loading.setValue(false);
                            emitter.tryOnError(t);
                        }
                    });

                }else {
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }
    /**
     * Saves one place for userID. lat and longt are sent as the strings given, with no parsing or
     * range check in this method.
     */
    public Single<GeneralRequestModel> addPlaces(String userID , String lat,
            String longt, String addrss, String title) {
        // Like every method here, this sets the shared flag before any network check happens.
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (addPlaces != null)
                        addPlaces.cancel();

                    // title is passed before addrss, the reverse of this method's own parameter
                    // order, so this line must be updated if either signature changes.
                    addPlaces = apiClientModule.getApiService().addAddress(userID, lat,
                            longt, title, addrss);
                    addPlaces.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call, Response<GeneralRequestModel> response) {
                            // A finished add clears the shared flag even if a request to another
                            // endpoint is still running.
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

                }else {
                    // Offline, nothing is sent and the addPlaces field keeps its last call.
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }

    /**
     * Fetches the saved places for userID. Its Call slot is separate from addPlaces, so a fetch
     * never cancels a pending add.
     */
    public Single<LocationGeneralModel> getPlaces(String userID ) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<LocationGeneralModel>() {
            @Override
            public void subscribe(SingleEmitter<LocationGeneralModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // Inside this method, getPlaces without parentheses is the Call field, not the
                    // method of the same name.
                    if (getPlaces != null)
                        getPlaces.cancel();

                    // A fresh Call is built on every subscription, because a Retrofit Call can be
                    // enqueued only once.
                    getPlaces = apiClientModule.getApiService().getAddress(userID);
                    getPlaces.enqueue(new Callback<LocationGeneralModel>() {
                        @Override
                        public void onResponse(Call<LocationGeneralModel> call, Response<LocationGeneralModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // The body is handed on as LocationGeneralModel; this method does
                                // not unwrap or check its contents.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<LocationGeneralModel> call, Throwable t) {
                            t.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(t);
                        }
                    });

                }else {
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }

    /**
     * Loads the chat history for userID. sendToAdmin uses a different Call field, so sending a
     * message does not cancel a history load in progress.
     */
    public Single<ChatGeneralModel> getAllMessages(String userID) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<ChatGeneralModel>() {
            @Override
            public void subscribe(SingleEmitter<ChatGeneralModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // Only the previous history load is cancelled here; its pending Single then
                    // fails through onFailure.
                    if (getAllChat != null)
                        getAllChat.cancel();

                    getAllChat = apiClientModule.getApiService().getAllChat(userID);
                    getAllChat.enqueue(new Callback<ChatGeneralModel>() {
                        @Override
                        public void onResponse(Call<ChatGeneralModel> call, Response<ChatGeneralModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // The parsed ChatGeneralModel is passed on unchanged.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<ChatGeneralModel> call, Throwable t) {
                            t.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(t);
                        }
                    });

                }else {
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }

    /**
     * Posts body to the admin chat for userID and completes with the server's GeneralRequestModel
     * reply.
     */
    public Single<GeneralRequestModel> sendToAdmin(String userID , String body ) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // Two sends in quick succession leave only the second call active if the first
                    // has not finished yet.
                    if (chatAdmin != null)
                        chatAdmin.cancel();

                    // sendMessageToAdmin receives the two arguments in the same order this method
                    // takes them.
                    chatAdmin = apiClientModule.getApiService().sendMessageToAdmin(userID , body);
                    chatAdmin.enqueue(new Callback<GeneralRequestModel>() {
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
                            // The original Throwable is passed on, so subscribers can tell a
                            // cancellation from a network error by its type and message.
                            emitter.tryOnError(t);
                        }
                    });

                }else {
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }

    /**
     * Returns the terms page as a raw String, not a parsed model, using the string service.
     */
    public Single<String> getTerms( ) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (getTerms != null)
                        getTerms.cancel();

                    // getStringServices is used here instead of getApiService, so the reply
                    // arrives as text rather than a model.
                    getTerms = apiClientModule.getStringServices().getTerms();
                    getTerms.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // The text is emitted as received; any formatting is left to the
                                // caller.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            t.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(t);
                        }
                    });

                }else {
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }

    /**
     * Fetches the ride history for userID through the rideHistory endpoint.
     */
    public Single<HistoryRideGeneralModel> getAllRides(String userID ) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<HistoryRideGeneralModel>() {
            @Override
            public void subscribe(SingleEmitter<HistoryRideGeneralModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // A repeated history request cancels the previous one, so only the latest
                    // subscriber gets a result.
                    if (getAllRides != null)
                        getAllRides.cancel();

                    getAllRides = apiClientModule.getApiService().rideHistory(userID);
                    getAllRides.enqueue(new Callback<HistoryRideGeneralModel>() {
                        @Override
                        public void onResponse(Call<HistoryRideGeneralModel> call, Response<HistoryRideGeneralModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // The parsed HistoryRideGeneralModel goes to the subscriber as it
                                // is.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<HistoryRideGeneralModel> call, Throwable t) {
                            t.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(t);
                        }
                    });

                }else {
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }

    /**
     * Fetches earnings for userID through the driverEarnings endpoint, in a Call slot of its own.
     */
    public Single<EarningsGeneralModel> getEarnings(String userID ) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<EarningsGeneralModel>() {
            @Override
            public void subscribe(SingleEmitter<EarningsGeneralModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (getAllEarnings != null)
                        getAllEarnings.cancel();

                    // Built anew each time because a Call that was enqueued or cancelled cannot be
                    // reused.
                    getAllEarnings = apiClientModule.getApiService().driverEarnings(userID);
                    getAllEarnings.enqueue(new Callback<EarningsGeneralModel>() {
                        @Override
                        public void onResponse(Call<EarningsGeneralModel> call, Response<EarningsGeneralModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                // An unsuccessful or empty reply becomes an HttpException carrying
                                // its status code.
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<EarningsGeneralModel> call, Throwable t) {
                            t.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(t);
                        }
                    });

                }else {
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }
    /**
     * Returns the privacy page text from the string service. It has its own slot, so loading terms
     * at the same time does not cancel it.
     */
    public Single<String> getPrivacy( ) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (getPrivacy != null)
                        getPrivacy.cancel();

                    // The service method and the field share the name getPrivacy; this assignment
                    // stores the new call in the field.
                    getPrivacy = apiClientModule.getStringServices().getPrivacy();
                    getPrivacy.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            t.printStackTrace();
                            loading.setValue(false);
                            // Any transport failure, including cancellation by a newer privacy
                            // request, ends this Single with that Throwable.
                            emitter.tryOnError(t);
                        }
                    });

                }else {
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }

    /**
     * Returns the about page text; the service method it calls is getAboutUs.
     */
    public Single<String> getAbout( ) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    if (getAbout != null)
                        getAbout.cancel();

                    // The getAbout field holds only this page's request.
                    getAbout = apiClientModule.getStringServices().getAboutUs();
                    getAbout.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            t.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(t);
                        }
                    });

                }else {
                    // Offline, this Single fails before any request is built.
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }
    /**
     * Fetches the documents for userId and completes with a DocumentGeneralModel.
     */
    public Single<DocumentGeneralModel> getDocuments(String userId ) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<DocumentGeneralModel>() {
            @Override
            public void subscribe(SingleEmitter<DocumentGeneralModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // Cancelling here affects only an earlier documents request, never calls held
                    // in the other fields.
                    if (getDocuments != null)
                        getDocuments.cancel();

                    getDocuments = apiClientModule.getApiService().getDocuments(userId);
                    getDocuments.enqueue(new Callback<DocumentGeneralModel>() {
                        @Override
                        public void onResponse(Call<DocumentGeneralModel> call, Response<DocumentGeneralModel> response) {
                            loading.setValue(false);
                            // An empty body on a 2xx reply also takes the else branch, because
                            // Retrofit reports it as a null body.
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<DocumentGeneralModel> call, Throwable t) {
                            t.printStackTrace();
                            loading.setValue(false);
                            // Clearing the flag before emitting keeps the order the same as in the
                            // success path.
                            emitter.tryOnError(t);
                        }
                    });

                }else {
                    loading.setValue(false);
                    emitter.tryOnError(NetworkUtils.noConnection());

                }
            }
        });
    }

}
