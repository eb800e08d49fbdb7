/*
 * Collects a ride scheduled for later across screens and then books it through the ride
 * repository. The details are the pickup and drop-off addresses, the date and time, the chosen
 * service and the payment. Setters fill the fields one by one, and getServices loads the list the
 * user picks a service from. bookLater reads the stored fields to send the booking. Both requests
 * run on the io scheduler, report on the main thread, and are tracked in a CompositeDisposable
 * that onCleared clears.
 */
package com.seltevel.vankuwait.customer.ride.viewModel;

import android.location.Address;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralServiceModel;
import com.seltevel.vankuwait.models.PaymentModel;
import com.seltevel.vankuwait.models.ServiceModel;
import com.seltevel.vankuwait.repositories.RideRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class ScheduleRideViewModel extends ViewModel {
    private CompositeDisposable disposable = new CompositeDisposable();

    private MyApplication myApplication = MyApplication.getContext();
    private AppManager appManager = new AppManager(myApplication);

    /**
     * Reads rideRepository, which is declared further down but is still set by its field
     * initializer during construction, before any method can run.
     */
    public MutableLiveData<Boolean> getLoading() {
        return rideRepository.loadingStatus();
    }

    private RideRepository rideRepository = RideRepository.getInstance();
    private Address dropOffLocation, pickUpLocation;
    private String date, time;
    private ServiceModel serviceModel;
    /**
     * Kept for the screens that choose payment; bookLater does not send it.
     */
    private PaymentModel paymentModel;

    public PaymentModel getPaymentModel() {
        return paymentModel;
    }

    public void setPaymentModel(PaymentModel paymentModel) {
        this.paymentModel = paymentModel;
    }

    public ServiceModel getServiceModel() {
        return serviceModel;
    }

    public void setServiceModel(ServiceModel serviceModel) {
        this.serviceModel = serviceModel;
    }

    public AppManager getAppManager() {
        return appManager;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Replacing the manager changes where bookLater reads the logged-in user from.
     */
    public void setAppManager(AppManager appManager) {
        this.appManager = appManager;
    }

    public void setPickUpLocation(Address pickUpLocation) {
        this.pickUpLocation = pickUpLocation;
    }

    public Address getDropOffLocation() {
        return dropOffLocation;
    }

    public void setDropOffLocation(Address dropOffLocation) {
        this.dropOffLocation = dropOffLocation;
    }

    public Address getPickUpLocation() {
        return pickUpLocation;
    }

    /**
     * Each call makes a new request and returns a new LiveData. A failure posts null.
     */
    public MutableLiveData<GeneralServiceModel> getServices() {
        MutableLiveData<GeneralServiceModel> servicesLiveData = new MutableLiveData();
        Disposable disposable = rideRepository.getServices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralServiceModel>() {
                    @Override
                    public void onSuccess(GeneralServiceModel responseBody) {
                        servicesLiveData.setValue(responseBody);
                    }

                    @Override
                    public void onError(Throwable e) {
                        servicesLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return servicesLiveData;
    }

    /**
     * Precondition: pickup, drop-off and serviceModel must be set and a user must be logged in;
     * otherwise building the arguments throws a NullPointerException before any request starts.
     */
    public MutableLiveData<GeneralRequestModel> bookLater() {
        MutableLiveData<GeneralRequestModel> bookLaterResponse = new MutableLiveData();
        // Each address is sent as its first address line plus its latitude and longitude as
        // strings; for example, latitude 12.5 becomes "12.5".
        Disposable disposable = rideRepository.bookLater(getPickUpLocation().getAddressLine(0)
                , String.valueOf(getPickUpLocation().getLatitude()),
                String.valueOf(getPickUpLocation().getLongitude()),
                getDropOffLocation().getAddressLine(0),
                String.valueOf(getDropOffLocation().getLatitude()),
                String.valueOf(getDropOffLocation().getLongitude()),
                appManager.getPersistenceManager().getLoggedInUser().getId().toString(),
                serviceModel.getId().toString(),
                date + "-" + time
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {
                    @Override
                    public void onSuccess(GeneralRequestModel responseBody) {
                        bookLaterResponse.setValue(responseBody);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Null tells the observer the booking failed; no error detail is passed
                        // on.
                        bookLaterResponse.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return bookLaterResponse;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels any pending services or booking request when the ViewModel is destroyed, so no
        // callback sets a value afterwards.
        disposable.clear();
    }
}
