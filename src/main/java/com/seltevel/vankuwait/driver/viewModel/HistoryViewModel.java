/*
 * Backs the history and earnings screens. It requests the logged-in driver's wallet and earnings
 * through RxJava Singles and hands each answer to the UI through its own LiveData. It also holds a
 * ride detail model that callers set and read, which the requests here do not use. Subscriptions
 * are gathered and disposed in onCleared.
 */
package com.seltevel.vankuwait.driver.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.DriverRideDetailModel;
import com.seltevel.vankuwait.models.MainResponse.EarningsGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralWalletModel;
import com.seltevel.vankuwait.repositories.AuthRepository;
import com.seltevel.vankuwait.repositories.DriverRideRespository;
import com.seltevel.vankuwait.repositories.GoogleRepository;
import com.seltevel.vankuwait.repositories.SupportRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * History and earnings screen state. Each call returns a new LiveData that is set once, to the
 * answer on success or to null on error.
 */
public class HistoryViewModel extends ViewModel {
    /**
     * Holds every request's subscription so onCleared can dispose them; a cleared request never
     * sets its LiveData.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private MyApplication myApplication = MyApplication.getContext();
    private DriverRideRespository driverRideRespository;
    private GoogleRepository googleRepository;
    private SupportRepository supportRepository;
    private AuthRepository authRepository;
    private AppManager appManager;
    /**
     * Only stored and returned through its accessors; neither request reads it.
     */
    private DriverRideDetailModel driverRideDetailModel;

    public DriverRideDetailModel getDriverRideDetailModel() {
        return driverRideDetailModel;
    }

    public void setDriverRideDetailModel(DriverRideDetailModel driverRideDetailModel) {
        this.driverRideDetailModel = driverRideDetailModel;
    }

    /**
     * The repositories come from their getInstance methods; a new AppManager is built from the
     * application for this view model.
     */
    public HistoryViewModel() {
        driverRideRespository = DriverRideRespository.getInstance();
        googleRepository = GoogleRepository.getInstance();
        supportRepository = SupportRepository.getInstance();
        authRepository = AuthRepository.getInstance();
        appManager = new AppManager(myApplication);
    }

    public AppManager getAppManager() {
        return appManager;
    }


    /**
     * Delegates to the ride repository, so the flag shows that repository's loading state.
     */
    public MutableLiveData<Boolean> getLoading() {
        return driverRideRespository.loadingStatus();
    }

    /**
     * Throws at once if no user is stored. The work runs on the IO scheduler, and the result comes
     * back on the main thread, where setValue must be called.
     */
    public MutableLiveData<GeneralWalletModel> getWallet() {

        MutableLiveData<GeneralWalletModel> walletModelMutableLiveData = new MutableLiveData<>();
        Disposable disposable = authRepository.getWallet(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralWalletModel>() {

                    @Override
                    public void onSuccess(GeneralWalletModel baseModel) {
                        walletModelMutableLiveData.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        walletModelMutableLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return walletModelMutableLiveData;
    }

    /**
     * Same pattern as getWallet, sent to the support repository with the logged-in driver's id.
     */
    public MutableLiveData<EarningsGeneralModel> getEarnings() {

        MutableLiveData<EarningsGeneralModel> earningsLiveData = new MutableLiveData<>();
        Disposable disposable = supportRepository.getEarnings( appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<EarningsGeneralModel>() {

                    @Override
                    public void onSuccess(EarningsGeneralModel baseModel) {
                        earningsLiveData.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        earningsLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return earningsLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes pending requests when the view model is cleared, so their callbacks no longer
        // reach the LiveData.
        disposable.clear();
    }
}
