/*
 * Loads and updates the logged-in customer's profile and uploads a profile image through the auth
 * repository, while the loading flag comes from the support repository. Every request method
 * follows the same path. It reads the user id from the app manager's persistence manager,
 * subscribes on an io thread, observes on the main thread, writes the result into a new LiveData
 * and adds the subscription to the shared CompositeDisposable. setAppManager can swap the manager,
 * which changes where later calls read the user id.
 */
package com.seltevel.vankuwait.customer.ride.viewModel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.MainResponse.GeneralCustomerProfileModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.repositories.AuthRepository;
import com.seltevel.vankuwait.repositories.SupportRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * ViewModel for the profile screen. Each call starts one request and returns its own LiveData,
 * which is set to null if the request fails.
 */
public class CustomerProfileViewModel extends ViewModel {

    private CompositeDisposable disposable = new CompositeDisposable();
    private static final String TAG = "CustomerProfileViewModel";
    private MyApplication myApplication = MyApplication.getContext();
    private SupportRepository supportRepository = SupportRepository.getInstance();
    private AuthRepository authRepository = AuthRepository.getInstance();

    

    private AppManager appManager = new AppManager(myApplication);

    /**
     * Only calls made after this use the new manager, because each request reads the user id when
     * it starts; requests already running keep the id they were given.
     */
    public void setAppManager(AppManager appManager) {
        this.appManager = appManager;
    }


    public AppManager getAppManager() {
        return appManager;
    }


    /**
     * Loading state is taken from the support repository, while the profile requests in this class
     * go through the auth repository.
     */
    public MutableLiveData<Boolean> getLoading() {
        return supportRepository.loadingStatus();
    }



    public MutableLiveData<GeneralCustomerProfileModel> getCustomerProfile() {
        MutableLiveData<GeneralCustomerProfileModel> customerProfileLiveData = new MutableLiveData<>();
        // Fetches the profile for the current user id; the id must be available at call time
        // because it is read before subscribing.
        Disposable disposable = authRepository.getCustomerProfile(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralCustomerProfileModel>() {
                    @Override
                    public void onSuccess(GeneralCustomerProfileModel model) {
                        customerProfileLiveData.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        customerProfileLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);

        return customerProfileLiveData;
    }


    public MutableLiveData<GeneralCustomerProfileModel> updateCustomerProfile(String name, String email, String phone, String address) {
        MutableLiveData<GeneralCustomerProfileModel> customerProfileUpdate = new MutableLiveData<>();
        // All four fields are sent together with the user id in one update call, and the reply is
        // a profile model rather than a plain request model.
        Disposable disposable = authRepository.updateCustomerProfile(appManager.getPersistenceManager().getLoggedInUser().getId().toString(),
                name, email, phone, address)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralCustomerProfileModel>() {
                    @Override
                    public void onSuccess(GeneralCustomerProfileModel model) {
                        customerProfileUpdate.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        customerProfileUpdate.setValue(null);
                    }
                });

        this.disposable.add(disposable);

        return customerProfileUpdate;

    }

    public MutableLiveData<GeneralRequestModel> uploadProfileImage(Context context, String encodedImage) {
        MutableLiveData<GeneralRequestModel> customerProfileUpdate = new MutableLiveData<>();
        // The encodedImage is handed to the repository as given.
        Disposable disposable = authRepository.uplaodCustomerProfile(appManager.getPersistenceManager().getLoggedInUser().getId().toString(),
                encodedImage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {
                    @Override
                    public void onSuccess(GeneralRequestModel model) {
                        customerProfileUpdate.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        customerProfileUpdate.setValue(null);
                    }
                });

        this.disposable.add(disposable);
        // Logs the current user id right after the upload is subscribed, so it runs whether or not
        // the request later succeeds.
        Log.d(TAG, "getOngoingRide: " + appManager.getPersistenceManager().getLoggedInUser().getId().toString());
        return customerProfileUpdate;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every tracked request but keeps the container usable, so replies arriving
        // after this are not written to their LiveData.
        disposable.clear();
    }


}
