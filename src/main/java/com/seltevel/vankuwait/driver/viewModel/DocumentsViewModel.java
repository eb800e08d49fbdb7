/*
 * Fetches the logged-in user's documents from the support repository and delivers them to the
 * screen through LiveData on the main thread. The constructor takes the singleton repositories and
 * builds an AppManager from the application context. Each request's subscription is kept in a
 * CompositeDisposable that is cleared in onCleared, so a response that arrives after the screen is
 * gone is not delivered. The driver ride detail field is a plain holder that this code only reads
 * and writes through its accessors.
 */
package com.seltevel.vankuwait.driver.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.DriverRideDetailModel;
import com.seltevel.vankuwait.models.MainResponse.DocumentGeneralModel;
import com.seltevel.vankuwait.repositories.AuthRepository;
import com.seltevel.vankuwait.repositories.DriverRideRespository;
import com.seltevel.vankuwait.repositories.GoogleRepository;
import com.seltevel.vankuwait.repositories.SupportRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class DocumentsViewModel extends ViewModel {

    private CompositeDisposable disposable = new CompositeDisposable();
    private MyApplication myApplication;
    private DriverRideRespository driverRideRespository;
    private GoogleRepository googleRepository;
    private SupportRepository supportRepository;
    private AuthRepository authRepository;

    private AppManager appManager;
    private DriverRideDetailModel driverRideDetailModel;

    public DriverRideDetailModel getDriverRideDetailModel() {
        return driverRideDetailModel;
    }

    public void setDriverRideDetailModel(DriverRideDetailModel driverRideDetailModel) {
        this.driverRideDetailModel = driverRideDetailModel;
    }

    public AppManager getAppManager() {
        return appManager;
    }

    public DocumentsViewModel() {
        this.myApplication = MyApplication.getContext();
        this.driverRideRespository = DriverRideRespository.getInstance();
        this.googleRepository = GoogleRepository.getInstance();
        this.supportRepository = SupportRepository.getInstance();
        this.authRepository = AuthRepository.getInstance();
        appManager = new AppManager(myApplication);
    }

    /**
     * This is the ride repository's loading flag, not one tied to the documents request.
     */
    public MutableLiveData<Boolean> getLoading() {
        return driverRideRespository.loadingStatus();
    }

    /**
     * Each call starts a new request and returns its own LiveData, so observers of an earlier
     * result never see later calls. On error the value is set to null.
     */
    public MutableLiveData<DocumentGeneralModel> getDocuments() {
        MutableLiveData<DocumentGeneralModel> documentsLiveData = new MutableLiveData<>();

        // The user id is read from the stored logged-in user at call time, so a user must be
        // logged in before getDocuments is called.
        disposable.add(supportRepository.getDocuments(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<DocumentGeneralModel>() {
                    @Override
                    public void onSuccess(DocumentGeneralModel documentGeneralModel) {
                        documentsLiveData.setValue(documentGeneralModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        documentsLiveData.setValue(null);
                    }
                }));

        return documentsLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every pending request, so its LiveData is never set, and it leaves the
        // container usable afterwards.
        disposable.clear();
    }

}
