/*
 * Exposes the logged-in customer's ride history and wallet as LiveData, each fetched by a fresh
 * request through a repository. Each getter builds a new MutableLiveData and subscribes to the
 * repository's Single, with the work on the io scheduler and the result delivered on the main
 * thread. It then files the subscription in one CompositeDisposable that onCleared empties. Both
 * getters read the user id from the persistence manager's logged-in user, so a user must be logged
 * in before either is called.
 */
package com.seltevel.vankuwait.customer.ride.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.MainResponse.GeneralWalletModel;
import com.seltevel.vankuwait.models.MainResponse.HistoryRideGeneralModel;
import com.seltevel.vankuwait.repositories.AuthRepository;
import com.seltevel.vankuwait.repositories.SupportRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class HistoryRideCustomerViewModel extends ViewModel {
    private static final String TAG = "HistoryRideCustomerViewModel";
    /**
     * Holds every pending request so onCleared can cancel them together; clear leaves the
     * container usable.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    private MyApplication myApplication = MyApplication.getContext();
    private AuthRepository authRepository = AuthRepository.getInstance();
    private AppManager appManager = new AppManager(myApplication);
    /**
     * Set in the constructor, which must run before getLoading or getRideHistory can use it.
     */
    private SupportRepository supportRepository;

    public HistoryRideCustomerViewModel() {
        this.authRepository = AuthRepository.getInstance();
        this.supportRepository = SupportRepository.getInstance();
    }

    public MutableLiveData<Boolean> getLoading() {
        // The loading flag comes from the repository, so it reflects that repository's requests,
        // not only the ones started here.
        return supportRepository.loadingStatus();
    }

    public AppManager getAppManager() {
        return appManager;
    }

    public MutableLiveData<GeneralWalletModel> getWallet() {
        MutableLiveData<GeneralWalletModel> walletMutableLiveData = new MutableLiveData();
        // The local variable named disposable hides the field, which is why the field is reached
        // through this.disposable below. The id object is converted with toString before it is
        // sent.
        Disposable disposable = authRepository.getWallet(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralWalletModel>() {
                    @Override
                    public void onSuccess(GeneralWalletModel generalWalletModel) {
                        walletMutableLiveData.setValue(generalWalletModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Observers receive null on failure, so they must check for null before
                        // reading the wallet.
                        walletMutableLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        // Returned at once and still empty; it gets its value when the request finishes. Calling
        // again starts a second request with its own LiveData.
        return walletMutableLiveData;
    }

    public MutableLiveData<HistoryRideGeneralModel> getRideHistory() {
        MutableLiveData<HistoryRideGeneralModel> rideHistoryLiveData = new MutableLiveData();
        Disposable disposable = supportRepository.getAllRides(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<HistoryRideGeneralModel>() {
                    @Override
                    public void onSuccess(HistoryRideGeneralModel model) {
                        // Results arrive on the main thread through observeOn, so setValue is
                        // allowed. A failed request posts null.
                        rideHistoryLiveData.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        rideHistoryLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return rideHistoryLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing pending requests stops their callbacks from setting values after the ViewModel
        // is destroyed.
        disposable.clear();
    }
}
