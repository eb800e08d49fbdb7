/*
 * Sends a support email message for the logged-in user through the support repository and exposes
 * that repository's loading flag. supportEmail is the only request. Each call returns a new
 * LiveData, and its subscription goes into the shared CompositeDisposable, which onCleared clears
 * so that a reply arriving after that point is dropped.
 */
package com.seltevel.vankuwait.customer.ride.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.repositories.SupportRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class EmailSupportViewModel  extends ViewModel {

    /**
     * Collects the subscription of every supportEmail call so they can be disposed together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private static final String TAG = "EmailSupportViewModel";
    private MyApplication myApplication = MyApplication.getContext();
    private SupportRepository supportRepository = SupportRepository.getInstance();

    private AppManager appManager = new AppManager(myApplication);


    public AppManager getAppManager() {
        return appManager;
    }


    /**
     * Not created here; it is whatever LiveData the repository's loadingStatus returns.
     */
    public MutableLiveData<Boolean> getLoading() {
        return supportRepository.loadingStatus();
    }



    public MutableLiveData<GeneralRequestModel> supportEmail(String message){
        MutableLiveData<GeneralRequestModel> requestModelMutableLiveData = new MutableLiveData<>();
        // The user id is read on the calling thread before subscribing, so a logged-in user is
        // required. The reply arrives on the main thread, as setValue needs. A failed request
        // sets the returned LiveData to null.
        Disposable disposable = supportRepository.supportEmail(appManager.getPersistenceManager().getLoggedInUser().getId().toString(),message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {
                    @Override
                    public void onSuccess(GeneralRequestModel model) {
                        requestModelMutableLiveData.setValue(model);

                    }

                    @Override
                    public void onError(Throwable e) {
                        requestModelMutableLiveData.setValue(null);
                    }
                });
        // The local Disposable shadows the field, so this. is needed to reach the
        // CompositeDisposable.
        this.disposable.add(disposable);

        return requestModelMutableLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing the pending request stops its observer, so the LiveData is not set after the
        // ViewModel is gone.
        disposable.clear();
    }

}
