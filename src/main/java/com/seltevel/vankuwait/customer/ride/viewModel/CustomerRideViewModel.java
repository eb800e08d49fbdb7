/*
 * Drives the customer's ride flow. It holds the chosen pickup and drop-off addresses, asks the
 * Google repository for a route between them, turns the route into a distance and time estimate,
 * and sends all of that to the ride repository to find a driver. Other methods cancel or rate a
 * ride, fetch the ongoing ride, services and profile, and follow a driver's position through a
 * Firestore snapshot listener. pickUpLocation and dropOffLocation must be set before fetchAddress,
 * the LatLng getters or findDrivers. setDistanceAndTimeParams must see an OK route before
 * findDrivers if mTime and mDistance are to carry values. RxJava replies land on the main thread
 * in a fresh LiveData per call, null on failure, and onCleared disposes their subscriptions.
 */
package com.seltevel.vankuwait.customer.ride.viewModel;

import android.location.Address;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.DriverFirbaseUploadModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralCustomerOngoingModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralCustomerProfileModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralServiceModel;
import com.seltevel.vankuwait.models.maproute.Leg;
import com.seltevel.vankuwait.models.maproute.MapResponseModel;
import com.seltevel.vankuwait.models.maproute.Route;
import com.seltevel.vankuwait.repositories.AuthRepository;
import com.seltevel.vankuwait.repositories.GoogleRepository;
import com.seltevel.vankuwait.repositories.RideRepository;
import com.seltevel.vankuwait.utils.GoogleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CustomerRideViewModel extends ViewModel {

    /**
     * Tracks the RxJava subscriptions of the request methods; the Firestore listener in
     * getDriverLiveLocaion is not held in it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private static final String TAG = "CustomerRideViewModel";
    private MyApplication myApplication = MyApplication.getContext();
    private RideRepository rideRepository = RideRepository.getInstance();
    private GoogleRepository googleRepository = GoogleRepository.getInstance();
    private AuthRepository authRepository = AuthRepository.getInstance();
    private AppManager appManager = new AppManager(myApplication);
    /**
     * Pickup and drop-off points; the coordinate helpers and findDrivers dereference them, so they
     * must be set first.
     */
    private Address pickUpLocation;
    private Address dropOffLocation;
    /**
     * Distance as a whole number after dividing by 1000, and the text from getTimeTaken; both are
     * set together and only by setDistanceAndTimeParams.
     */
    private String mDistance;
    private String mTime;
    private Integer toolPlazaCount;


    public String getmDistance() {
        return mDistance;
    }

    public String getmTime() {
        return mTime;
    }

    public MutableLiveData<Boolean> getLoading() {
        return rideRepository.loadingStatus();
    }


    public int getToolPlazaCount() {
        return toolPlazaCount;
    }

    public void setToolPlazaCount(Integer toolPlazaCount) {
        this.toolPlazaCount = toolPlazaCount;
    }

    public Address getPickUpLocation() {
        return pickUpLocation;
    }

    /**
     * Passes the encoded string straight to GoogleUtils.decodePoly; nothing is cached here.
     */
    public List<LatLng> decodePoly(String enc) {
        return GoogleUtils.decodePoly(enc);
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

    /**
     * Formats the pickup as latitude,longitude text for fetchRoute's origin, e.g. 1.5 and 2.25
     * give "1.5,2.25".
     */
    private String getOrignLatLong() {
        return pickUpLocation.getLatitude() + "," + pickUpLocation.getLongitude();
    }

    /**
     * Same format for the drop-off point, used as the destination of fetchRoute.
     */
    private String getDestinationLatLong() {
        return getDropOffLocation().getLatitude() + "," + getDropOffLocation().getLongitude();
    }

    /**
     * Returns a new LatLng on each call, built from the current pickup address.
     */
    public LatLng getOrignLatLongObj() {
        return new LatLng(pickUpLocation.getLatitude(), pickUpLocation.getLongitude());
    }

    public LatLng getDestiLatLongObj() {
        return new LatLng(dropOffLocation.getLatitude(), dropOffLocation.getLongitude());
    }

    public AppManager getAppManager() {
        return appManager;
    }

    public MutableLiveData<GeneralServiceModel> getServices() {
        MutableLiveData<GeneralServiceModel> serviceLiveData = new MutableLiveData<>();
        Disposable disposable = rideRepository.getServices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralServiceModel>() {
                    @Override
                    public void onSuccess(GeneralServiceModel model) {
                        serviceLiveData.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        serviceLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);

        return serviceLiveData;
    }


    /**
     * Requests a route from pickup to drop-off, passing the key stored in the google_direction_key
     * string resource; setDistanceAndTimeParams is not called here, so the caller must pass the
     * model on for distance and time to be set.
     */
    public MutableLiveData<MapResponseModel> fetchAddress() {
        MutableLiveData<MapResponseModel> mapAddressRouteLiveDtaa = new MutableLiveData<>();
        Disposable disposable = googleRepository.fetchRoute(getOrignLatLong(),
                getDestinationLatLong(),
                getAppManager().getContext().getString(R.string.google_direction_key))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<MapResponseModel>() {
                    @Override
                    public void onSuccess(MapResponseModel model) {
                        mapAddressRouteLiveDtaa.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mapAddressRouteLiveDtaa.setValue(null);
                    }
                });
        this.disposable.add(disposable);


        return mapAddressRouteLiveDtaa;
    }


    /**
     * Only the first leg of the first route is used, and any status other than OK leaves mDistance
     * and mTime as they were. The value is divided by 1000 with integer arithmetic, so 12800 gives
     * 12 and 999 gives 0, and that whole number is what both the distance string and the time
     * estimate are based on.
     */
    public void setDistanceAndTimeParams(MapResponseModel model) {
        if (model.getStatus().equals("OK")) {
            Route route = model.getRoutes().get(0);
            Leg leg = route.getLegs().get(0);

            long distance = leg.getDistance().getValue() / 1000;
            mDistance = distance+"";

            mTime = getTimeTaken(distance);


        }
    }

    /**
     * Estimates minutes as twice the distance (distance / 0.5), i.e. half a distance unit per
     * minute. Under 60 minutes it returns the bare count, e.g. 7 gives "14". Otherwise it returns
     * hours and zero-padded minutes, e.g. 45 gives 90 minutes and "1 : 30", and 61 gives 122
     * minutes and "2 : 02". A distance of 0 gives "0".
     */
    public String getTimeTaken(long distance) {

        double time = distance / 0.5;


        int totalMinutes = (int) time;

        Log.d("ResponseT", " kms : " + distance + " mins :" + time);
        // The padded minutes are computed before the branch but only used in the hours form.
        String min = Integer.toString(totalMinutes % 60);
        min = min.length() == 1 ? "0" + min : min;

        if (totalMinutes < 60) {

            return totalMinutes + "";

        } else {


            return totalMinutes / 60 + " : " + min;

        }
    }


    /**
     * Sends the first address line and coordinates of both points, the user id, the given service id, and
     * the current mTime and mDistance. The last two are null unless setDistanceAndTimeParams has
     * seen an OK route.
     */
    public MutableLiveData<GeneralCustomerOngoingModel> findDrivers(String serviceId) {
        MutableLiveData<GeneralCustomerOngoingModel> findDriversLiveData = new MutableLiveData<>();
        // Both addresses are read here on the calling thread, so they must be set before this
        // call.
        Disposable disposable = rideRepository.findDriver(pickUpLocation.getAddressLine(0),
                String.valueOf(pickUpLocation.getLatitude()),
                String.valueOf(pickUpLocation.getLongitude()),
                dropOffLocation.getAddressLine(0),
                String.valueOf(dropOffLocation.getLatitude()),
                String.valueOf(dropOffLocation.getLongitude()),
                appManager.getPersistenceManager().getLoggedInUser().getId().toString(),
                serviceId,
                mTime,
                mDistance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralCustomerOngoingModel>() {
                    @Override
                    public void onSuccess(GeneralCustomerOngoingModel model) {
                        findDriversLiveData.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        findDriversLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return findDriversLiveData;
    }

    /**
     * Cancels by ride id alone; no user id is sent with this request.
     */
    public MutableLiveData<GeneralRequestModel> cancelRide(String rideId) {
        MutableLiveData<GeneralRequestModel> cancelRideResponse = new MutableLiveData();
        Disposable disposable = rideRepository.cancelRide(rideId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {
                    @Override
                    public void onSuccess(GeneralRequestModel model) {
                        cancelRideResponse.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelRideResponse.setValue(null);
                    }
                });
        this.disposable.add(disposable);

        return cancelRideResponse;
    }

    /**
     * Asks for the current user's ongoing ride; the reply uses the same model type as findDrivers.
     */
    public MutableLiveData<GeneralCustomerOngoingModel> getOngoingRide() {
        MutableLiveData<GeneralCustomerOngoingModel> ongoingModelMutableData = new MutableLiveData<>();
        Disposable disposable = rideRepository.getOngoingRide(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralCustomerOngoingModel>() {
                    @Override
                    public void onSuccess(GeneralCustomerOngoingModel model) {
                        ongoingModelMutableData.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ongoingModelMutableData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return ongoingModelMutableData;
    }


    /**
     * Same profile request as CustomerProfileViewModel.getCustomerProfile, with its own LiveData
     * and its subscription held in this ViewModel.
     */
    public MutableLiveData<GeneralCustomerProfileModel> getCustomerProfile() {
        MutableLiveData<GeneralCustomerProfileModel> customerProfileLiveData = new MutableLiveData<>();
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


    /**
     * The current user id goes between rideId and revieweeId, and rating is passed before
     * comments, the reverse of this method's own parameter order.
     */
    public MutableLiveData<GeneralRequestModel> rateDriver(String rideId, String revieweeId, String comments, String rating) {
        MutableLiveData<GeneralRequestModel> rateDriverLiveData = new MutableLiveData<>();
        Disposable disposable = rideRepository.rateDrive(rideId, appManager.getPersistenceManager().getLoggedInUser().getId().toString(), revieweeId, rating, comments)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {
                    @Override
                    public void onSuccess(GeneralRequestModel model) {
                        rateDriverLiveData.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        rateDriverLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);

        return rateDriverLiveData;


    }


    /**
     * Listens for documents in the activeDrivers collection whose driverID field equals the given
     * id, and keeps pushing them into one LiveData for as long as the listener stays registered.
     */
    public MutableLiveData<DriverFirbaseUploadModel> getDriverLiveLocaion(String driverID) {
        MutableLiveData<DriverFirbaseUploadModel> mutableLiveData = new MutableLiveData<>();

        CollectionReference activeDriversRef = FirebaseFirestore.getInstance().collection("activeDrivers");

        final EventListener<QuerySnapshot> eventListener = new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
                // On a listen error the failure is only logged and the LiveData keeps its last
                // value.
                if (error != null) {
                    Log.w(TAG, "Listen failed.", error);
                    return;
                }
                Log.d(TAG, "onEvent: " + value.toString());

                // Every matching document is converted and set in turn, so with several matches
                // the last one in the snapshot is the value left; an empty snapshot sets nothing.
                for (QueryDocumentSnapshot document : value) {
                    // toObject maps the document's fields onto DriverFirbaseUploadModel by
                    // property name.
                    DriverFirbaseUploadModel driverFirbaseUploadModel = document.toObject(DriverFirbaseUploadModel.class);
                    mutableLiveData.setValue(driverFirbaseUploadModel);

                    Log.d(TAG, "onComplete: " + driverFirbaseUploadModel);

                }
            }
        };
        activeDriversRef.whereEqualTo("driverID", driverID)
                .addSnapshotListener(eventListener);

        return mutableLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes the pending network requests so their replies are not written after the
        // ViewModel is cleared.
        disposable.clear();
    }

}
