/*
 * Runs each auth request through AuthRepository and hands the result to the fragments as LiveData.
 * Each public request method builds its Single and passes it to observe, which subscribes and
 * returns a new MutableLiveData for that call; the fragment then observes it. Values kept from
 * earlier steps fill later requests: userId from a refused login goes into varify, and forgotEmail
 * goes into resetPassword. Their setters must therefore run before those calls.
 */
package com.seltevel.vankuwait.auth.ViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.MainResponse.AccountGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.repositories.AuthRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Shared by the auth fragments (activity scope). Keeps the phone number, the forgot-password email
 * and the id of an account that still has to be verified.
 */
public class AuthViewModel extends ViewModel {
    /**
     * Holds the subscription of every request made through observe.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private MyApplication myApplication = MyApplication.getContext();
    private AuthRepository authRepository = AuthRepository.getInstance();
    /**
     * Gives login the stored push token and device id, and lets the fragments save the logged-in
     * account.
     */
    private AppManager appManager = new AppManager(myApplication);
    /**
     * Plain fields that live only as long as this ViewModel. userId and forgotEmail stay null
     * until their setters run, and varify or resetPassword would then pass null to the repository.
     */
    private String phoneNumeber, forgotEmail, userId;

    public AppManager getAppManager() {
        return appManager;
    }

    public String getPhoneNumeber() {
        return phoneNumeber;
    }

    public void setPhoneNumeber(String phoneNumeber) {
        this.phoneNumeber = phoneNumeber;
    }

    public void setForgotEmail(String forgotEmail) {
        this.forgotEmail = forgotEmail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Sends the stored push token and device id together with the credentials.
     */
    public MutableLiveData<AccountGeneralModel> login(String userName, String password) {
        return observe(authRepository.login(userName, password, appManager.getPersistenceManager().getPushAuthToken(),
                appManager.getPersistenceManager().getDeviceID()));
    }

    public MutableLiveData<GeneralRequestModel> register(String userName, String firstname, String lastName,
                                                         String email, String address, String phone, String password) {
        return observe(authRepository.registerUser(userName, firstname, lastName, email, address, phone, password));
    }

    public MutableLiveData<AccountGeneralModel> varify(String passcode) {
        return observe(authRepository.varify(userId, passcode));
    }

    public MutableLiveData<GeneralRequestModel> forgetPassword(String email) {
        return observe(authRepository.forgetPassword(email));
    }

    public MutableLiveData<AccountGeneralModel> resetPassword(String code, String password) {
        return observe(authRepository.resetPassword(forgotEmail, code, password));
    }

    /**
     * The reply arrives on the main thread. A failed request sets the returned LiveData to null.
     */
    private <T> MutableLiveData<T> observe(Single<T> single) {
        // A fresh LiveData for each call, so an observer sees only the answer to its own request.
        MutableLiveData<T> mutableLiveData = new MutableLiveData<>();
        Disposable disposable = single
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<T>() {
                    @Override
                    public void onSuccess(T model) {
                        mutableLiveData.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Null stands for any error, so callers must check for null before reading
                        // the model.
                        mutableLiveData.setValue(null);
                    }
                });
        // Added to the shared CompositeDisposable with the other requests.
        this.disposable.add(disposable);
        return mutableLiveData;
    }
}
