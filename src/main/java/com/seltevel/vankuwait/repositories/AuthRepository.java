/*
 * Wraps each account, wallet, profile and image-upload endpoint of the API service in an RxJava
 * Single, and reports progress through one shared loading flag that views observe via
 * loadingStatus. Every request method follows the same path: it raises the flag at once, and on
 * each subscription checks connectivity, cancels the previous call held in its Call field, builds
 * a new Retrofit call and enqueues it. The Retrofit callback lowers the flag and ends the Single
 * with the response body, or with an error when the body is null, the call fails or there is no
 * connection. One instance is reached through getInstance, so the flag and the stored calls are
 * shared by every caller.
 */
package com.seltevel.vankuwait.repositories;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.api.ApiClientModule;
import com.seltevel.vankuwait.models.MainResponse.AccountGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralCustomerProfileModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralDriverProfileModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralWalletModel;
import com.seltevel.vankuwait.utils.NetworkUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Holds one Call field per kind of request, so a newer request of a kind can cancel the one still
 * running. Every public request method writes the loading flag with setValue, which LiveData
 * permits only on the main thread, so calls and subscriptions are expected to happen there.
 */
public class AuthRepository {


    /**
     * Used only by the debug log in uplaodCustomerProfile.
     */
    private static final String TAG = "AuthRepository";
    /**
     * Read once, when the singleton is built, through the application's static accessor;
     * networkUtils below is built from it in the same step.
     */
    private MyApplication myApplication = MyApplication.getContext();
    /**
     * Connectivity is judged when a Single is subscribed, not when the request method is called,
     * so a Single built offline can still succeed if it is subscribed after the connection
     * returns.
     */
    private NetworkUtils networkUtils = new NetworkUtils(myApplication);
    //Livedata for loading visibility
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Each request asks this module for the API service afresh through getApiService rather than
     * keeping a service reference in this class.
     */
    private ApiClientModule apiClientModule = new ApiClientModule();

    /**
     * Returns the field itself, so observers see every true and false written by any request
     * method. The flag is shared: with two requests overlapping, the first to finish sets it to
     * false while the other is still pending.
     */
    public MutableLiveData<Boolean> loadingStatus() {
        return loading;
    }

    /**
     * Stays null until the first getInstance call and then holds the only instance for the life of
     * the process.
     */
    private static AuthRepository authRepository;

    /**
     * The first call runs the constructor, whose setValue must be on the main thread, so the first
     * call has to come from there; later calls just return the stored instance.
     */
    public static AuthRepository getInstance() {
        if (authRepository == null) {
            authRepository = new AuthRepository();
        }
        return authRepository;
    }

    /**
     * Each field keeps the latest call of its kind, or null before the first request.
     * uploadDriverImage is written by both uplaodDriverImage and uplaodCustomerProfile, so those
     * two uploads cancel each other.
     */
    private Call<GeneralRequestModel> register, updateFCM, forgetPassword, changeStatus, uploadDriverImage;
    private Call<AccountGeneralModel> userLogin, varify, resetPassword;
    private Call<GeneralCustomerProfileModel> getCustomerProfile, updateProfilecall;
    private Call<GeneralDriverProfileModel> getDriverProfile, updatedriverProfile;
    private Call<GeneralWalletModel> getWallet;

    /**
     * Private so instances come only from getInstance; the flag starts at false so an observer
     * attached before any request sees the idle state.
     */
    private AuthRepository() {
        loading.setValue(false);
    }

    /**
     * The flag goes up here, when the Single is built, before anyone subscribes; it comes down
     * only when a callback or the offline branch runs inside subscribe. The arguments are handed
     * to the API in a different order than they arrive: userName, email, password, firstname,
     * lastName, phone, address.
     */
    public Single<GeneralRequestModel> registerUser(String userName,String firstname, String lastName,
                                                    String email, String address, String phone, String password) {
        loading.setValue(true);
        // Single.create runs the subscribe body again for each subscriber, so subscribing twice
        // sends two registrations and the second cancels the first through the register field.
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(final SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // A registration still in flight is cancelled before the new one starts;
                    // Retrofit reports that cancellation through the old call's onFailure, so the
                    // earlier Single ends with an error rather than a result.
                    if (register != null) {
                        register.cancel();
                    }

                    // Building the call sends nothing; the request goes out only at enqueue below.
                    register = apiClientModule.getApiService()
                            .register(userName,email,password,firstname,lastName,phone,address);

                    // Sends the request asynchronously. The setValue calls inside the callbacks
                    // need them to arrive on the main thread, which is Retrofit's default callback
                    // executor on Android.
                    register.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call, Response<GeneralRequestModel> response) {
                            // Lowered before the emitter fires, so by the time a subscriber
                            // handles the result the flag already reads false.
                            loading.setValue(false);
                            // Any HTTP response counts as onResponse, including error status
                            // codes. A non-2xx reply has a null body and ends the Single with an
                            // HttpException.
                            if (response.body() != null) {
                                // If the subscriber has already disposed, this success is dropped
                                // silently.
                                emitter.onSuccess(response.body());
                            } else {
                                // A successful status with no body lands here too: a 204 reply
                                // gives a null body, so the Single fails with an HttpException
                                // whose code() is 204. tryOnError, unlike onError, drops the error
                                // when the subscriber has disposed instead of passing it to the
                                // global RxJava error handler.
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable e) {
                            // A failed or cancelled call prints the stack trace, lowers the flag
                            // and passes the error to the emitter.
                            e.printStackTrace();
                            loading.setValue(false);
                            // For a call cancelled by a newer registration, e is the IOException
                            // Retrofit raises on cancellation.
                            emitter.tryOnError(e);
                        }
                    });

                } else {
                    // With no connection, no request is made. The flag is reset and the Single
                    // fails with an IOException.
                    loading.setValue(false);
                    // The offline branch runs on the thread that subscribed, so with the setValue
                    // just above it the subscription must also happen on the main thread.
                    emitter.tryOnError(NetworkUtils.noConnection());
                }
            }
        });
    }
    /**
     * Fetches the wallet for one user; the only argument goes straight to the wallet endpoint, and
     * the call is kept in the field that shares this method's name.
     */
    public Single<GeneralWalletModel> getWallet(String userID) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralWalletModel>() {
            @Override
            public void subscribe(final SingleEmitter<GeneralWalletModel> emitter) throws Exception {
                // Checked at subscription; offline, no call is created and the previous wallet
                // call, if any, is left running.
                if (networkUtils.isConnectedToInternet()) {
                    if (getWallet != null) {
                        getWallet.cancel();
                    }

                    getWallet = apiClientModule.getApiService().wallet(userID);

                    getWallet.enqueue(new Callback<GeneralWalletModel>() {
                        @Override
                        public void onResponse(Call<GeneralWalletModel> call,
                                               Response<GeneralWalletModel> response) {
                            loading.setValue(false);
                            // Any non-null body counts as success here; whatever status or flags
                            // the wallet model carries are left for the subscriber to check.
                            if (response.body() != null) {
                                emitter.onSuccess(response.body());
                            } else {
                                // For a 404 with an error payload, body() is null and the payload
                                // sits in errorBody(); the subscriber can reach it through the
                                // HttpException's response().
                                emitter.tryOnError(new HttpException(response));
                            }
                        }
                        @Override
                        public void onFailure(Call<GeneralWalletModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * Sends the credentials together with the token and deviceID in that same order, and yields an
     * AccountGeneralModel on success.
     */
    public Single<AccountGeneralModel> login(String userName, String password, String token, String deviceID) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<AccountGeneralModel>() {
            @Override
            public void subscribe(final SingleEmitter<AccountGeneralModel> emitter) throws Exception {

                if (networkUtils.isConnectedToInternet()) {

                    // Pressing login twice cancels the first attempt: its Single fails through
                    // onFailure, while the second attempt carries on and decides the result the
                    // user sees.
                    if (userLogin != null) {
                        userLogin.cancel();
                    }

                    userLogin = apiClientModule.getApiService()
                            .userLogin(userName, password, token, deviceID);

                    userLogin.enqueue(new Callback<AccountGeneralModel>() {
                        @Override
                        public void onResponse(Call<AccountGeneralModel> call, Response<AccountGeneralModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // The body is passed on as received; nothing from it is stored in
                                // this repository.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<AccountGeneralModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * The API receives code first and userid second, the reverse of this method's parameter order.
     */
    public Single<AccountGeneralModel> varify(String userid, String code) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<AccountGeneralModel>() {
            @Override
            public void subscribe(final SingleEmitter<AccountGeneralModel> emitter) throws Exception {

                if (networkUtils.isConnectedToInternet()) {

                    // Only the most recent verification attempt stays live; an earlier one still
                    // pending is cancelled here.
                    if (varify != null) {
                        varify.cancel();
                    }

                    varify = apiClientModule.getApiService()
                            .varify(code, userid);

                    varify.enqueue(new Callback<AccountGeneralModel>() {
                        @Override
                        public void onResponse(Call<AccountGeneralModel> call, Response<AccountGeneralModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // Success means only that a body was parsed; whether the code was
                                // accepted is up to the caller to read from the model.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<AccountGeneralModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * Takes only the email and yields a GeneralRequestModel; the reset itself happens in
     * resetPassword.
     */
    public Single<GeneralRequestModel> forgetPassword(String email) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(final SingleEmitter<GeneralRequestModel> emitter) throws Exception {

                if (networkUtils.isConnectedToInternet()) {

                    // A second reset request sent before the first one answers cancels the first,
                    // whose Single then fails.
                    if (forgetPassword != null) {
                        forgetPassword.cancel();
                    }

                    forgetPassword = apiClientModule.getApiService()
                            .forgetPassword(email);

                    forgetPassword.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call, Response<GeneralRequestModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // Delivered even when the body describes a refusal, as long as it
                                // could be parsed.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * Email, code and new password go to the endpoint in the same order as this method's
     * parameters, and the result is an AccountGeneralModel like login's.
     */
    public Single<AccountGeneralModel> resetPassword(String email, String code, String password) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<AccountGeneralModel>() {
            @Override
            public void subscribe(final SingleEmitter<AccountGeneralModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {

                    // Cancelling a call that has already finished has no effect, so this is
                    // harmless after a completed reset.
                    if (resetPassword != null) {
                        resetPassword.cancel();
                    }

                    resetPassword = apiClientModule.getApiService()
                            .resetPassword(email, code, password);

                    resetPassword.enqueue(new Callback<AccountGeneralModel>() {
                        @Override
                        public void onResponse(Call<AccountGeneralModel> call, Response<AccountGeneralModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // The body is handed over untouched, so any account data it
                                // carries is left for the subscriber.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<AccountGeneralModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * Sends userID, token and deviceId in their given order; like every request here it also
     * toggles the shared flag, so a background token update shows up as loading on screen.
     */
    public Single<GeneralRequestModel> updateFCM(String userID, String token, String deviceId) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(final SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // Cancelling here means only the latest token update reaches the server when
                    // several are sent in a row.
                    if (updateFCM != null) {
                        updateFCM.cancel();
                    }

                    updateFCM = apiClientModule.getApiService()
                            .updateFCM(userID,token,deviceId);

                    updateFCM.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call,
                                               Response<GeneralRequestModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // The result type is the same generic request model used by
                                // registration and status changes.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * The method takes status first, but changStatusDriver receives userID first and status
     * second.
     */
    public Single<GeneralRequestModel> statusChange(String status, String userID) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(final SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // Rapid toggles cancel all but the last pending status change, and each
                    // cancelled Single fails.
                    if (changeStatus != null) {
                        changeStatus.cancel();
                    }

                    changeStatus = apiClientModule.getApiService()
                            .changStatusDriver(userID, status);

                    changeStatus.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call,
                                               Response<GeneralRequestModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // A parsed body counts as success whatever status value it
                                // reports.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * Reads one customer's profile by user ID; updateCustomerProfile returns the same model type,
     * so both can feed the same screen.
     */
    public Single<GeneralCustomerProfileModel> getCustomerProfile(String userID) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralCustomerProfileModel>() {
            @Override
            public void subscribe(final SingleEmitter<GeneralCustomerProfileModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // Only the latest profile read stays live, so re-opening a screen quickly
                    // cancels the earlier read.
                    if (getCustomerProfile != null) {
                        getCustomerProfile.cancel();
                    }

                    getCustomerProfile = apiClientModule.getApiService()
                            .getCustomerProfile(userID);

                    getCustomerProfile.enqueue(new Callback<GeneralCustomerProfileModel>() {
                        @Override
                        public void onResponse(Call<GeneralCustomerProfileModel> call,
                                               Response<GeneralCustomerProfileModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // The model is delivered as parsed; no copy is cached in the
                                // repository.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralCustomerProfileModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * Fields go to the endpoint in the same order as the parameters, and the call is kept in
     * updateProfilecall, not in getCustomerProfile, so a read and an update can run at once.
     */
    public Single<GeneralCustomerProfileModel> updateCustomerProfile(String userID, String name, String email,
                                                                     String phone, String address) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralCustomerProfileModel>() {
            @Override
            public void subscribe(final SingleEmitter<GeneralCustomerProfileModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // A newer update cancels the pending one, so only the last submitted form
                    // reaches the server.
                    if (updateProfilecall != null) {
                        updateProfilecall.cancel();
                    }

                    updateProfilecall = apiClientModule.getApiService()
                            .updateCustomerProfile(userID, name, email, phone, address);

                    updateProfilecall.enqueue(new Callback<GeneralCustomerProfileModel>() {
                        @Override
                        public void onResponse(Call<GeneralCustomerProfileModel> call,
                                               Response<GeneralCustomerProfileModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // Yields the customer profile model from the update reply.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralCustomerProfileModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * Same flow as getCustomerProfile but for drivers, with its own field, so a driver read never
     * cancels a customer read.
     */
    public Single<GeneralDriverProfileModel> getDriverProfile(String userID) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralDriverProfileModel>() {
            @Override
            public void subscribe(final SingleEmitter<GeneralDriverProfileModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // A new driver profile read cancels any read still pending.
                    if (getDriverProfile != null) {
                        getDriverProfile.cancel();
                    }

                    getDriverProfile = apiClientModule.getApiService()
                            .getDriverProfile(userID);

                    getDriverProfile.enqueue(new Callback<GeneralDriverProfileModel>() {
                        @Override
                        public void onResponse(Call<GeneralDriverProfileModel> call,
                                               Response<GeneralDriverProfileModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // The driver model is passed on as parsed.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralDriverProfileModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * The endpoint receives phone before email: userID, name, phone, email, unlike this method's
     * parameter order.
     */
    public Single<GeneralDriverProfileModel> updateDriverProfile(String userID, String name, String email, String phone) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralDriverProfileModel>() {
            @Override
            public void subscribe(final SingleEmitter<GeneralDriverProfileModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // Stored apart from getDriverProfile, so reading and updating a driver profile
                    // do not cancel each other.
                    if (updatedriverProfile != null) {
                        updatedriverProfile.cancel();
                    }

                    updatedriverProfile = apiClientModule.getApiService()
                            .updateDriverProfile(userID,name, phone, email);

                    updatedriverProfile.enqueue(new Callback<GeneralDriverProfileModel>() {
                        @Override
                        public void onResponse(Call<GeneralDriverProfileModel> call,
                                               Response<GeneralDriverProfileModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // Delivers the driver model returned by the update.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralDriverProfileModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * The image travels as a plain string; whatever encoding it needs is up to the caller.
     */
    public Single<GeneralRequestModel> uplaodDriverImage(String userID, String image) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(final SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // Shares this field with uplaodCustomerProfile, so a pending customer upload
                    // is cancelled here as well.
                    if (uploadDriverImage != null) {
                        uploadDriverImage.cancel();
                    }

                    uploadDriverImage = apiClientModule.getApiService()
                            .uploadDriverProfile(userID,image);

                    uploadDriverImage.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call,
                                               Response<GeneralRequestModel> response) {
                            loading.setValue(false);
                            if (response.body() != null) {
                                // Success carries only the generic request model, not an updated
                                // profile.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
     * Stores its call in uploadDriverImage, so starting this upload cancels a pending driver
     * upload, and a later driver upload cancels this one.
     */
    public Single<GeneralRequestModel> uplaodCustomerProfile(String userID, String image) {
        loading.setValue(true);
        return Single.create(new SingleOnSubscribe<GeneralRequestModel>() {
            @Override
            public void subscribe(final SingleEmitter<GeneralRequestModel> emitter) throws Exception {
                if (networkUtils.isConnectedToInternet()) {
                    // Whatever call this field holds, driver or customer upload, is cancelled
                    // before the new one is created.
                    if (uploadDriverImage != null) {
                        uploadDriverImage.cancel();
                    }

                    uploadDriverImage = apiClientModule.getApiService()
                            .uploadCustomerProfile(userID,image);

                    uploadDriverImage.enqueue(new Callback<GeneralRequestModel>() {
                        @Override
                        public void onResponse(Call<GeneralRequestModel> call,
                                               Response<GeneralRequestModel> response) {
                            // Runs before the null check; string concatenation turns a null body
                            // into the text null and a non-null body into its toString output.
                            Log.d(TAG, "onResponse: "+response.body());
                            loading.setValue(false);
                            if (response.body() != null) {
                                // The same null-body rule as the other requests applies after the
                                // log line.
                                emitter.onSuccess(response.body());
                            } else {
                                emitter.tryOnError(new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralRequestModel> call, Throwable e) {
                            e.printStackTrace();
                            loading.setValue(false);
                            emitter.tryOnError(e);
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
