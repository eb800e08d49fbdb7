/*
 * Backs the driver's ride screens. It holds the chosen pickup and drop-off addresses and the
 * current ride, fetches a Google route between the two addresses, and wraps each backend request
 * for the logged-in driver in an RxJava Single whose answer is handed to the UI through LiveData.
 * Callers must set both addresses before asking for the route or the LatLng forms, and must set
 * the ride detail before completing a ride. The route answer can then be passed to
 * setDistanceAndTimeParams to fill the distance and time strings. Live position goes straight to
 * Firestore, and every subscription is disposed together in onCleared.
 */
package com.seltevel.vankuwait.driver.viewModel;

import android.content.Context;
import android.location.Address;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.DriverRideDetailModel;
import com.seltevel.vankuwait.models.MainResponse.DriverNotificationGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralDriverOngoingModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralDriverProfileModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralEndRideModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralWalletModel;
import com.seltevel.vankuwait.models.maproute.Leg;
import com.seltevel.vankuwait.models.maproute.MapResponseModel;
import com.seltevel.vankuwait.models.maproute.Route;
import com.seltevel.vankuwait.repositories.AuthRepository;
import com.seltevel.vankuwait.repositories.DriverRideRespository;
import com.seltevel.vankuwait.repositories.GoogleRepository;
import com.seltevel.vankuwait.repositories.SupportRepository;
import com.seltevel.vankuwait.utils.GoogleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Driver-side ride screen state. Each network call returns a new LiveData and sets it once: to the
 * answer on success, to null on error.
 */
public class DriverRideViewModel extends ViewModel {
    /**
     * Collects the subscription from every request method so onCleared can dispose them together.
     * Once disposed, a request that is still running never reaches onSuccess or onError, so its
     * LiveData stays unset.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Field initializers run before the constructor body, so the application is already available
     * when the constructor builds the AppManager from it.
     */
    private MyApplication myApplication = MyApplication.getContext();
    /**
     * Set only through the setters. The route request and the coordinate getters dereference these
     * fields without a null check, so they must be set first.
     */
    private Address pickUpLocation, dropOffLocation;
    /**
     * compeleteRide reads this model's id, so a caller must set it before completing a ride.
     */
    private DriverRideDetailModel driverRideDetailModel;
    private DriverRideRespository driverRideRespository;
    private GoogleRepository googleRepository;
    private SupportRepository supportRepository;
    private AuthRepository authRepository;
    private AppManager appManager;
    /**
     * Written only by setDistanceAndTimeParams, and only for an "OK" route answer; until then both
     * stay null.
     */
    private String mDistance, mTime;
    private Integer toolPlazaCount;

    public DriverRideDetailModel getDriverRideDetailModel() {
        return driverRideDetailModel;
    }

    public void setDriverRideDetailModel(DriverRideDetailModel driverRideDetailModel) {
        this.driverRideDetailModel = driverRideDetailModel;
    }

    /**
     * The four repositories come from their getInstance methods, while a new AppManager is built
     * for each view model.
     */
    public DriverRideViewModel() {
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
     * The flag is the ride repository's own LiveData, so it shows that repository's loading state,
     * not one kept by this view model.
     */
    public MutableLiveData<Boolean> getLoading() {
        return driverRideRespository.loadingStatus();
    }

    /**
     * Asks for a route from pickup to drop-off, sent as "lat,lng" strings with the API key from
     * string resources. Throws NullPointerException at once if either address is unset. The answer
     * is the kind of input setDistanceAndTimeParams reads.
     */
    public MutableLiveData<MapResponseModel> fetchAddress() {

        MutableLiveData<MapResponseModel> routeLiveData = new MutableLiveData<>();
        // subscribeOn moves the request onto the IO scheduler. observeOn brings the result back to
        // the main thread, which MutableLiveData.setValue needs, since it may only be called
        // there.
        Disposable disposable = googleRepository.fetchRoute(getOrignLatLong(), getDestinationLatLong(), getAppManager().getContext().getString(R.string.google_direction_key))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<MapResponseModel>() {

                    @Override
                    public void onSuccess(MapResponseModel baseModel) {
                        routeLiveData.setValue(baseModel);
                    }

                    // Errors are consumed here; the returned LiveData is set to null.
                    @Override
                    public void onError(Throwable e) {
                        routeLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return routeLiveData;
    }
    /**
     * Keyed by the logged-in user's id. If no user is stored this throws before subscribing,
     * unlike getOngoingRide, which checks first.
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
    public MutableLiveData<DriverNotificationGeneralModel> getDriverNotifications() {

        MutableLiveData<DriverNotificationGeneralModel> notificationsLiveData = new MutableLiveData<>();
        Disposable disposable = supportRepository.getDriverNotifications(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<DriverNotificationGeneralModel>() {

                    @Override
                    public void onSuccess(DriverNotificationGeneralModel baseModel) {
                        notificationsLiveData.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        notificationsLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return notificationsLiveData;
    }

    /**
     * Takes no argument. The ride id comes from driverRideDetailModel, so setDriverRideDetailModel
     * must be called first or this throws NullPointerException.
     */
    public MutableLiveData<GeneralRequestModel> compeleteRide() {

        MutableLiveData<GeneralRequestModel> completeRideResponse = new MutableLiveData<>();
        Disposable disposable = driverRideRespository.completeRide(driverRideDetailModel.getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {

                    @Override
                    public void onSuccess(GeneralRequestModel baseModel) {
                        completeRideResponse.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        completeRideResponse.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return completeRideResponse;
    }

    /**
     * Reads only the first leg of the first route. Any status other than "OK" leaves mDistance and
     * mTime unchanged. An "OK" answer with no routes or legs makes get(0) throw.
     */
    public void setDistanceAndTimeParams(MapResponseModel mapResponseModel) {
        if (mapResponseModel.getStatus().equals("OK")) {
            long distance = mapResponseModel.getRoutes().get(0).getLegs().get(0).getDistance().getValue();
            long time = mapResponseModel.getRoutes().get(0).getLegs().get(0).getDuration().getValue();
            // The distance value is in metres, and long division drops the fraction: 12,345 m
            // gives "12" and 950 m gives "0".
            mDistance= (distance / 1000) + "";
            // The duration arrives in seconds and is converted to milliseconds for Date, e.g.
            // 3,725 s becomes 3,725,000 ms. It is formatted in UTC, so no zone offset is added.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSSSSSS");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // HH is the hour of the day, so durations of a day or more wrap: 90,000 s gives
            // "01:00:00.0000000". The seven S letters pad the milliseconds, which are always zero
            // here, to seven digits, so 3,725 s gives "01:02:05.0000000".
            mTime = format.format(new Date(TimeUnit.SECONDS.toMillis(time)));
        }
    }
    public void setToolPlazaCount(Integer toolPlazaCount){
        this.toolPlazaCount = toolPlazaCount;
    }

    public Address getPickUpLocation() {
        return pickUpLocation;
    }

    public List<LatLng> decodePoly(String polyPoints) {
        return GoogleUtils.decodePoly(polyPoints);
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
     * Plain string concatenation of the doubles: latitude 29.37 and longitude 47.98 give
     * "29.37,47.98".
     */
    private String getOrignLatLong() {
        return pickUpLocation.getLatitude() + "," + pickUpLocation.getLongitude();
    }

    /**
     * Same format as the origin string, read through the getter.
     */
    private String getDestinationLatLong() {
        return getDropOffLocation().getLatitude() + "," + getDropOffLocation().getLongitude();
    }

    /**
     * The same coordinates as the string form, as a LatLng. Throws NullPointerException if the
     * pickup address is unset.
     */
    public LatLng getOrignLatLongObj() {
        return new LatLng(pickUpLocation.getLatitude(), pickUpLocation.getLongitude());
    }

    public LatLng getDestiLatLongObj() {
        return new LatLng(dropOffLocation.getLatitude(), dropOffLocation.getLongitude());
    }

    /**
     * The only request that checks for a logged-in user. With none, it returns a LiveData that is
     * never set, so observers get no callback at all rather than a null.
     */
    public MutableLiveData<GeneralDriverOngoingModel> getOngoingRide() {

        MutableLiveData<GeneralDriverOngoingModel> ongoingRideLiveData = new MutableLiveData<>();
        if (appManager.getPersistenceManager().getLoggedInUser() != null) {
            // The request is only built and subscribed inside the check, so the id lookup here
            // cannot hit a null user.
            Disposable disposable = driverRideRespository.getOngoingRide(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableSingleObserver<GeneralDriverOngoingModel>() {

                        @Override
                        public void onSuccess(GeneralDriverOngoingModel baseModel) {
                            ongoingRideLiveData.setValue(baseModel);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ongoingRideLiveData.setValue(null);
                        }
                    });
            this.disposable.add(disposable);
            Log.d("AccountModel", "getOngoingRide: " + appManager.getPersistenceManager().getLoggedInUser().getId().toString());
        }
        return ongoingRideLiveData;
    }

    /**
     * Sends the given ride id together with the logged-in driver's id. Throws at once if no user
     * is stored.
     */
    public MutableLiveData<GeneralRequestModel> acceptRide(String id) {

        MutableLiveData<GeneralRequestModel> acceptRideResponse = new MutableLiveData<>();
        Disposable disposable = driverRideRespository.acceptRide(id, appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {

                    @Override
                    public void onSuccess(GeneralRequestModel baseModel) {
                        acceptRideResponse.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        acceptRideResponse.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return acceptRideResponse;
    }

    /**
     * Same arguments and same failure case as acceptRide, sent to the repository's startRide.
     */
    public MutableLiveData<GeneralRequestModel> startRide(String id) {

        MutableLiveData<GeneralRequestModel> startRideResponse = new MutableLiveData<>();
        Disposable disposable = driverRideRespository.startRide(id, appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {

                    @Override
                    public void onSuccess(GeneralRequestModel baseModel) {

                        startRideResponse.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        startRideResponse.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return startRideResponse;
    }


    /**
     * Sends only the ride id; no user id is added.
     */
    public MutableLiveData<GeneralRequestModel> cancelRide(String rideId) {

        MutableLiveData<GeneralRequestModel> cancelRideResponse = new MutableLiveData<>();
        Disposable disposable = driverRideRespository.cancelRide(rideId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {

                    @Override
                    public void onSuccess(GeneralRequestModel baseModel) {
                        cancelRideResponse.setValue(baseModel);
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
     * The status string goes through unchanged, together with the logged-in driver's id, to the
     * auth repository rather than the ride repository.
     */
    public MutableLiveData<GeneralRequestModel> changesStatus(String status) {

        MutableLiveData<GeneralRequestModel> statusResponse = new MutableLiveData<>();
        Disposable disposable = authRepository.statusChange(status, getAppManager().getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {

                    @Override
                    public void onSuccess(GeneralRequestModel baseModel) {
                        statusResponse.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        statusResponse.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return statusResponse;
    }

    /**
     * Distance and time come from the caller as strings. They are not read from the fields that
     * setDistanceAndTimeParams fills.
     */
    public MutableLiveData<GeneralEndRideModel> endRide(String rideId,String distance,String time) {

        MutableLiveData<GeneralEndRideModel> endRideResponse = new MutableLiveData<>();
        Disposable disposable = driverRideRespository.endRide(rideId,distance,time)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralEndRideModel>() {

                    @Override
                    public void onSuccess(GeneralEndRideModel baseModel) {
                        endRideResponse.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        endRideResponse.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return endRideResponse;
    }

    /**
     * Fetches the profile for the stored user's id. The log call after subscribing reads that id
     * again.
     */
    public MutableLiveData<GeneralDriverProfileModel> getDriverProfile() {

        MutableLiveData<GeneralDriverProfileModel> driverProfileLiveData = new MutableLiveData<>();
        Disposable disposable = authRepository.getDriverProfile(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralDriverProfileModel>() {

                    @Override
                    public void onSuccess(GeneralDriverProfileModel baseModel) {
                        driverProfileLiveData.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        driverProfileLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        Log.d("AccountModel", "getOngoingRide: " + appManager.getPersistenceManager().getLoggedInUser().getId().toString());
        return driverProfileLiveData;
    }
    /**
     * The answer has the same model type as getDriverProfile, so a caller can show the returned
     * profile the same way.
     */
    public MutableLiveData<GeneralDriverProfileModel> updateProfile(String name, String email, String phone) {

        MutableLiveData<GeneralDriverProfileModel> driverProfileLiveData = new MutableLiveData<>();
        Disposable disposable = authRepository.updateDriverProfile(appManager.getPersistenceManager().getLoggedInUser().getId().toString(),name,email,phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralDriverProfileModel>() {

                    @Override
                    public void onSuccess(GeneralDriverProfileModel baseModel) {
                        driverProfileLiveData.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        driverProfileLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        Log.d("AccountModel", "getOngoingRide: " + appManager.getPersistenceManager().getLoggedInUser().getId().toString());
        return driverProfileLiveData;
    }


    /**
     * The encoded image string is passed to the repository as given, with the logged-in driver's
     * id; the Context argument is not read.
     */
    public MutableLiveData<GeneralRequestModel> uploadProfileImage(Context context, String encodedImage) {
        MutableLiveData<GeneralRequestModel> uploadImageResponse = new MutableLiveData<>();

        Disposable disposable = authRepository.uplaodDriverImage(appManager.getPersistenceManager().getLoggedInUser().getId().toString(), encodedImage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {

                    @Override
                    public void onSuccess(GeneralRequestModel baseModel) {
                        uploadImageResponse.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadImageResponse.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        Log.d("AccountModel", "getOngoingRide: " + appManager.getPersistenceManager().getLoggedInUser().getId().toString());
        return uploadImageResponse;
    }

    /**
     * The rated user's id goes to the repository after the logged-in user's id.
     */
    public MutableLiveData<GeneralRequestModel> rateDriver(String rideId, String userId, String comment, String rating) {

        MutableLiveData<GeneralRequestModel> rateResponse = new MutableLiveData<>();
        // The repository receives rating before comment, the reverse of this method's parameter
        // order.
        Disposable disposable = driverRideRespository.rateDrive(rideId, appManager.getPersistenceManager().getLoggedInUser().getId().toString(), userId, rating, comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {

                    @Override
                    public void onSuccess(GeneralRequestModel baseModel) {
                        rateResponse.setValue(baseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        rateResponse.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return rateResponse;
    }

    /**
     * Sets only the "location" field of this driver's document in "activeDrivers", keyed by the
     * stored Firebase user id; the document's other fields are left as they are.
     */
    public void updatingloaction(GeoPoint geoPoint) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // The catch only sees synchronous exceptions, such as a null logged-in user. A failed
        // write, including one where the document does not exist, goes unreported.
        try {
            firestore.collection("activeDrivers")
                    .document(appManager.getPersistenceManager().getLoggedInUser().getFirebaseUserID())
                    .update("location", geoPoint);
        } catch (Exception e) {
            Log.e("TrackerService", e.toString());
        }
    }

    /* Great-circle distance between two points, in statute miles */
    public double distance(double lat1, double lon1, double lat2, double lon2) {
        // Longitude difference in degrees; the formula below needs only this difference and both
        // latitudes.
        double theta = lon1 - lon2;
        // Spherical law of cosines: the cosine of the central angle between the two points. It is
        // kept at most 1 for acos, as rounding can put identical points just above it.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.min(dist, 1));
        // acos returns the central angle in radians; it is turned into degrees so the next line
        // can apply a per-degree rate.
        dist = rad2deg(dist);
        // One degree of arc is 60 nautical miles, and 1.1515 turns nautical miles into statute
        // miles. For example, one degree of latitude along a meridian gives 60 × 1.1515 = 69.09
        // miles.
        dist = dist * 60 * 1.1515;
        return dist;
    }

    /**
     * Returns only the minutes part of startDate minus endDate, since the whole minutes are
     * reduced modulo 60. A gap of 2 h 5 min gives 5, and 90 min gives 30. If startDate is earlier,
     * the result is negative: −90 min gives −30.
     */
    public static Long calculteTime(Date startDate, Date endDate) {
        //milliseconds
        long different = startDate.getTime() - endDate.getTime();
        return (different / (1000 * 60)) % 60;
    }

    /* This function converts decimal degrees to radians */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /* This function converts radians to decimal degrees */
    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every collected subscription but, unlike dispose, leaves the container
        // usable.
        disposable.clear();
    }
}
