/*
 * Holds a chosen map location and, through the support repository, either saves it as a named
 * place or loads the saved places for the logged-in user. The location is set on this ViewModel
 * first and then read by addPlace, which sends its coordinates and first address line with the
 * given title. lat and lon are kept separately, and addPlace does not read them. Both requests
 * deliver on the main thread into a new LiveData per call, and onCleared disposes whatever is
 * still pending.
 */
package com.seltevel.vankuwait.customer.ride.viewModel;

import android.location.Address;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.LocationGeneralModel;
import com.seltevel.vankuwait.repositories.SupportRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class GeneralMapViewModel extends ViewModel {


    private MyApplication myApplication = MyApplication.getContext();
    private CompositeDisposable disposable = new CompositeDisposable();
    private AppManager appManager = new AppManager(myApplication);
    private SupportRepository supportRepository = SupportRepository.getInstance();
    /**
     * The selected address; addPlace dereferences it, so setLocation must be called first.
     */
    private Address location;
    /**
     * Coordinates held as boxed Doubles, so they stay null until set.
     */
    private Double lat;
    private Double lon;


    public Address getLocation() {
        return location;
    }

    /**
     * Returns the support repository's loading LiveData rather than one owned here.
     */
    public MutableLiveData<Boolean> getLoading() {
        return supportRepository.loadingStatus();
    }


    public void setLocation(Address location) {
        this.location = location;
    }

    public AppManager getAppManager() {
        return appManager;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }


    /**
     * Sends the user id, the location's latitude and longitude as strings, its first address line,
     * and the title in that order; a failed request sets null on the returned LiveData.
     */
    public MutableLiveData<GeneralRequestModel> addPlace(String title) {
        MutableLiveData<GeneralRequestModel> requestModelMutableLiveData = new MutableLiveData<>();
        Disposable disposable = supportRepository.addPlaces(appManager.getPersistenceManager().getLoggedInUser().getId().toString(),
                String.valueOf(getLocation().getLatitude()),
                String.valueOf(getLocation().getLongitude()),
                getLocation().getAddressLine(0),
                title)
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
        // Registering the subscription lets onCleared dispose it if the ViewModel is cleared
        // before the reply arrives.
        this.disposable.add(disposable);


        return requestModelMutableLiveData;
    }


    /**
     * Fetches the logged-in user's saved places. The returned LiveData is set to null if the
     * request fails.
     */
    public MutableLiveData<LocationGeneralModel> getPlaces() {
        MutableLiveData<LocationGeneralModel> placesLiveData = new MutableLiveData<>();
        Disposable disposable = supportRepository.getPlaces(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<LocationGeneralModel>() {
                    @Override
                    public void onSuccess(LocationGeneralModel model) {
                        placesLiveData.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        placesLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);

        return placesLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes pending place requests so their replies are not set on a LiveData after
        // clearing.
        disposable.clear();
    }

}
