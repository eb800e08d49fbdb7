package com.seltevel.vankuwait.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.AccountModel;
import com.seltevel.vankuwait.models.DriverFirbaseUploadModel;
import com.seltevel.vankuwait.models.DriverRideDetailModel;

import java.util.Calendar;
import java.util.Date;

/**
 * Runs while the driver has a ride. It keeps the ride's start and end times and, when created,
 * writes the driver's document in "activeDrivers" that the location updates and the customer's
 * listener use.
 */
public class DriverService extends Service {
    public static DriverRideDetailModel driverRideDetailModel;
    private final IBinder binder = new MyServiceBinder();
    private boolean rideStarted = false;
    private Date startRideDate, endRideDate;

    public class MyServiceBinder extends Binder {
        public DriverService getService() {
            return DriverService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AccountModel accountModel = new AppManager(getApplication()).getPersistenceManager().getLoggedInUser();
        GeoPoint geoPoint = new GeoPoint(0, 0);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
            }
        }
        FirebaseFirestore.getInstance().collection("activeDrivers")
                .document(accountModel.getFirebaseUserID())
                .set(new DriverFirbaseUploadModel(accountModel.getFirebaseUserID(), accountModel.getId().toString(), geoPoint, 1));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * true stamps the start of the ride, false its end.
     */
    public void setRideStarted(boolean started) {
        rideStarted = started;
        if (started) {
            startRideDate = Calendar.getInstance().getTime();
        } else {
            endRideDate = Calendar.getInstance().getTime();
        }
    }

    public Date getStartRideDate() {
        return startRideDate;
    }

    /**
     * While the ride runs the end is now; once stopped, the stamped end.
     */
    public Date getEndRideDate() {
        return rideStarted ? Calendar.getInstance().getTime() : endRideDate;
    }
}
