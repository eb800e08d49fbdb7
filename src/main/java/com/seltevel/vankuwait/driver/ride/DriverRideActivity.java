/*
 * Runs the driver's map screen through one ride: waiting online, an incoming request, accepting,
 * starting, ending with a fare receipt, completing payment and rating the customer. A ride request
 * arrives either in the launch intent (type 1) or through a broadcast registered in onResume, and
 * both paths go through ManageRide. checkCurrentRide asks the view model for the server's ongoing
 * ride. When one exists, it stores it, starts and binds DriverService, geocodes both ends and
 * draws the route. Each server action returns LiveData observed against this activity, and
 * ResetScreen returns the panels and map to the idle state.
 */
package com.seltevel.vankuwait.driver.ride;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.GeoPoint;
import com.kosalgeek.android.photoutil.ImageBase64;
import com.seltevel.vankuwait.Constants;
import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.dailogs.SelectImagDialog;
import com.seltevel.vankuwait.dailogs.driver.AccountDriverDailog;
import com.seltevel.vankuwait.dailogs.driver.EarningDriverDailog;
import com.seltevel.vankuwait.dailogs.driver.ManuDriverDailog;
import com.seltevel.vankuwait.dailogs.driver.RateDriverDailog;
import com.seltevel.vankuwait.driver.viewModel.DriverRideViewModel;
import com.seltevel.vankuwait.managers.MediaManager;
import com.seltevel.vankuwait.models.DriverRideDetailModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralDriverOngoingModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralEndRideModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralWalletModel;
import com.seltevel.vankuwait.models.MainResponse.NotificationGeneralModel;
import com.seltevel.vankuwait.models.NotificationModel;
import com.seltevel.vankuwait.models.maproute.MapResponseModel;
import com.seltevel.vankuwait.services.DriverService;
import com.seltevel.vankuwait.services.GpsTracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Only LocationListener (GPS fixes from LocationManager) and OnMapReadyCallback carry behavior
 * here. The Google API client callbacks and ResultCallback are implemented with empty bodies.
 */
public class DriverRideActivity
        extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback,
        LocationListener ,OnMapReadyCallback {
    /**
     * Default language code. onCreate overwrites it from the persisted setting before the locale
     * is applied to the resources.
     */
    String langauge = "ar";
    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * Zoom used by defaultCamera(LatLng) when centring on the driver. The route camera in
     * moveCamera uses a zoom of 16 or bounds padding instead.
     */
    public static final float DEFAULT_ZOOM = 14.5f;
    /**
     * One explicit intent to DriverService, reused for startService, bindService and stopService,
     * so all three address the same service.
     */
    private Intent driverServiceIntent;
    private static final int REQUEST_CHECK_GPS_SETTINGS = 100;
    /**
     * Code used in requesting runtime permissions.
     */
    private static final int LOCATION_PERMISSION_CODE = 1234;
    protected Context context;

    private static final int REQUEST_GET_DROPOFF_LOCATION = 102;
    private static final int REQUEST_GET_PICKUP_LOCATION = 101;
    private Double currentLat;
    private Double currentLong;
    private static final String TAG = "DriverRideActivity";
    public static final int NOTIFICATION_ID = 101;
    /**
     * Set true only when getLoctionPermissions finds both permissions granted or a permission
     * result reports a grant. onMapReady and goToCurrentLocation ask for permission again while it
     * is false.
     */
    private boolean mLocationPermissions = false;
    protected LocationRequest locationRequest;

    private Date startRideDate;
    private Date endRideDate;
    /**
     * Ride duration sent with the end-ride call. It is computed by
     * DriverRideViewModel.calculteTime from the dates DriverService holds, not from the two Date
     * fields above.
     */
    private Long differenceTime;
    private Boolean isStarted = false;
    private ConstraintLayout clConfirmRide;
    private ConstraintLayout clstartRide;
    private CardView cvDecline;
    private CardView cvAmount;
    private CardView cvSearch;
    private ProgressBar progressBar;
    private TextView tvAccept;
    private TextView tvTo;
    private TextView tvFrom;
    private TextView tvDistance;
    private TextView tvRating;
    private TextView tvTime;
    private TextView tvVehicele;
    private CircleImageView imgClientUser;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    CircularProgressDrawable circularProgressDrawable;
    private CircleImageView imgProfile;
    private TextView tvAmount;
    private TextView tvRatingOngoing;
    private CardView cvGo;
    private ImageView imgNavigation;
    private ConstraintLayout clUserDetail;
    private Button btnCancelRide;
    private Button btnEndRide;
    private TextView tvNameOngoing;
    private TextView tvContact;
    private CircleImageView imgOngoinguser;
    private CardView cvBottom;
    /**
     * Last point used for distance accumulation. checkCurrentRide seeds it with the ride's pickup
     * point, and each GPS fix advances it while a ride is loaded.
     */
    private LatLng previousLocation;
    private TextView tvStatus;
    Switch sbStatus;
    private Button btnStartRide;
    private ConstraintLayout clReceipt;
    private TextView tvTotal;
    private Button btnPayment;
    /**
     * Launch mode read from the intent extra "type", defaulting to 0 when absent. The value 1
     * makes onCreate read a notification payload from the "payload" extra.
     */
    private int type;
    /**
     * The ride returned by the server's ongoing-ride query, or null until checkCurrentRide finds
     * one. Cancel, navigation and end-ride read their ride data from this field.
     */
    private DriverRideDetailModel driverRideDetailModel;
    /**
     * Payload of the latest ride notification, taken from the launch intent or the broadcast
     * receiver. Accept, start and rating use its ride ID. The rating flow sets it back to null
     * before reopening the screen.
     */
    private NotificationGeneralModel generalnotificationGeneralModel;
    /**
     * Running sum of the view model's distance between consecutive GPS fixes while a ride is
     * loaded. Starts at 0.0 for each new instance.
     */
    private Double distance = 0.0;
    /**
     * Assigned in onServiceConnected. It stays null until a bind started by accept or
     * checkCurrentRide has completed, and the start and end ride handlers call into it.
     */
    private DriverService myService;
    private DriverRideViewModel driverRideViewModel;
    private GpsTracker gpsTracker;
    protected LocationManager locationManager;
    protected LocationListener locationListener;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread. The delayed permission re-check in onCreate therefore runs on the UI thread.
     */
    Handler handler = new Handler();

    private FusedLocationProviderClient mfusedLocationProviderClient;

    /**
     * Restarts this screen from the given activity with no extras, so type is 0 and no payload is
     * read. CLEAR_TOP removes any activities above an existing instance in the task, and the
     * caller finishes itself. Called from here after cancel, rating or a cancel notification to
     * get a fresh idle screen.
     */
    public static void Open(Activity activity) {
        Intent intent = new Intent(activity, DriverRideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Puts the notification, serialised, under the key rideDetail and the launch mode under type.
     * onCreate reads type with a default of 0.
     */
    public static void Open(Context context, NotificationModel notificationModel,
                            int type) {
        Intent intent = new Intent(context, DriverRideActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("rideDetail", notificationModel);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained first because the language setting, the wallet and every server call go through
        // the view model.
        driverRideViewModel = ViewModelProviders.of(this).get(DriverRideViewModel.class);
        langauge = driverRideViewModel.getAppManager().getPersistenceManager().getLanguage();
        // Applies the saved language to the default locale and the base context's resources before
        // setContentView. Layout strings then inflate in that language; applying it after
        // inflation would leave the existing views in the previous locale.
        Locale locale = new Locale(langauge);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_driver_ride);
        initUI();
        // Must follow initUI, because it attaches listeners to the views that initUI looks up.
        initOnclick();
        // One spinner drawable, shared as the Glide placeholder for customer images in newRideCame
        // and checkCurrentRide.
        circularProgressDrawable = new CircularProgressDrawable(this);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();
        // Created before checkCurrentRide, whose callback starts and binds the service with this
        // intent.
        driverServiceIntent = new Intent(getApplicationContext(), DriverService.class);
        type = getIntent().getIntExtra("type", 0);
        // On API 21 and above, permissions are requested right away; the answer comes back in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getLoctionPermissions();
        }
        // Colours the status bar with the primary dark colour; the flag lets the window draw the
        // system bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // Runs before the permission gate below, so a ride already in progress on the server is
        // restored even when location permission is missing.
        checkCurrentRide();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Without at least one location permission onCreate stops here, so the ride payload,
        // location updates, loading observer, wallet, map and every click listener below are never
        // set up for this instance, until onRequestPermissionsResult recreates the screen once
        // permission is granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // With type 1 the launch intent carries a notification payload, which is then handled
        // exactly like one received by the broadcast receiver.
        if (type == 1) {
            generalnotificationGeneralModel = (NotificationGeneralModel) getIntent().getSerializableExtra("payload");
            ManageRide();
        }
        // Requests GPS fixes with 0 ms and 0 m minimums, so every fix the provider produces
        // reaches onLocationChanged. onDestroy removes these updates.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        // The progress bar follows the view model's loading flag: visible while true, gone while
        // false.
        driverRideViewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        getWallet();
        // getMapAsync calls onMapReady later on. Until then mMap is null, and the camera helpers
        // that check for it do nothing.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Accepts the ride named in the latest payload. On success it reloads the ongoing ride,
        // starts DriverService, hands the service whatever ride model the view model holds at this
        // moment, binds it, and leaves only the start-ride panel visible. checkCurrentRide sets
        // the service's model again once its answer arrives. A refusal resets the screen and shows
        // the server message; a null response changes nothing.
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverRideViewModel.acceptRide(generalnotificationGeneralModel.getRideID()).observe(DriverRideActivity.this, new Observer<GeneralRequestModel>() {
                    @Override
                    public void onChanged(GeneralRequestModel generalRequestModel) {
                        if (generalRequestModel != null && generalRequestModel.isStatus()) {
                            checkCurrentRide();
                            startService(driverServiceIntent);
                            DriverService.driverRideDetailModel = driverRideViewModel.getDriverRideDetailModel();
                            bindService();
                            clstartRide.setVisibility(View.VISIBLE);
                            cvGo.setVisibility(View.GONE);
                            cvSearch.setVisibility(View.GONE);
                            cvBottom.setVisibility(View.GONE);
                            clUserDetail.setVisibility(View.GONE);
                            clConfirmRide.setVisibility(View.GONE);
                        } else if (generalRequestModel != null && !generalRequestModel.isStatus()) {
                            ResetScreen();
                            Toast.makeText(DriverRideActivity.this, generalRequestModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Acts only when the view model holds a ride. It cancels that ride by ID, and on success
        // resets the map and reopens this screen in its idle state.
        btnCancelRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (driverRideViewModel.getDriverRideDetailModel() != null) {
                    driverRideViewModel.cancelRide(driverRideDetailModel.getId().toString()).observe(DriverRideActivity.this, new Observer<GeneralRequestModel>() {
                        @Override
                        public void onChanged(GeneralRequestModel generalRequestModel) {
                            if (generalRequestModel != null && generalRequestModel.isStatus()) {
                                ResetScreen();
                                DriverRideActivity.Open(DriverRideActivity.this);
                            }
                        }
                    });
                }
            }
        });
        // Opens the menu dialog. Its finish callback chains into the account dialog, then into a
        // second account dialog whose finish toggles the image picker; its Earings callback opens
        // the earnings dialog. showNow adds each dialog synchronously, and its result callback is
        // set right after.
        cvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ManuDriverDailog menuDialog = new ManuDriverDailog();
                Bundle arguments = new Bundle();
                menuDialog.setArguments(arguments);
                menuDialog.showNow(getSupportFragmentManager(), "menu");
                menuDialog.setDialogResult(new ManuDriverDailog.OnMyDialogResult() {
                    @Override
                    public void finish() {
                        final AccountDriverDailog accountDialog = new AccountDriverDailog();
                        Bundle arguments = new Bundle();
                        accountDialog.setArguments(arguments);
                        accountDialog.showNow(getSupportFragmentManager(), "menu");
                        accountDialog.setDialogResult(new AccountDriverDailog.OnMyDialogResult() {
                            @Override
                            public void finish() {
                                final AccountDriverDailog accountDialog = new AccountDriverDailog();
                                Bundle arguments = new Bundle();
                                accountDialog.setArguments(arguments);
                                accountDialog.showNow(getSupportFragmentManager(), "Profile");
                                accountDialog.setDialogResult(new AccountDriverDailog.OnMyDialogResult() {
                                    @Override
                                    public void finish() {
                                        // Toggles the image picker by the tag dialog_fragment: it
                                        // removes the picker if it is attached, otherwise it shows
                                        // a new one. The chosen image comes back through
                                        // onActivityResult.
                                        FragmentManager fm = getSupportFragmentManager();
                                        Fragment frag = fm.findFragmentByTag("dialog_fragment");
                                        if (frag != null) {
                                            fm.beginTransaction().remove(frag).commit();
                                        } else {
                                            SelectImagDialog dialogFragment
                                                    = new SelectImagDialog();
                                            dialogFragment.show(fm, "dialog_fragment");
                                        }
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void Earings() {
                        final EarningDriverDailog earningDialog = new EarningDriverDailog();
                        Bundle arguments = new Bundle();
                        earningDialog.setArguments(arguments);
                        earningDialog.showNow(getSupportFragmentManager(), "menu");
                        earningDialog.setDialogResult(new EarningDriverDailog.OnMyDialogResult() {
                            @Override
                            public void finish() {

                            }
                        });
                    }
                });
            }
        });
        // Declining makes no server call; it only returns the screen to idle.
        cvDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetScreen();
            }
        });
        // Starts the ride for the payload's ride ID. On success it records the start time, marks
        // the bound service as started, asks the view model for the ongoing ride, and swaps the
        // start panel for the user-detail panel. The service must already be bound from accept or
        // checkCurrentRide.
        btnStartRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverRideViewModel.startRide(generalnotificationGeneralModel.getRideID()).observe(DriverRideActivity.this, new Observer<GeneralRequestModel>() {
                    @Override
                    public void onChanged(GeneralRequestModel generalRequestModel) {
                        if (generalRequestModel != null && generalRequestModel.isStatus()) {
                            startService(driverServiceIntent);
                            startRideDate = Calendar.getInstance().getTime();
                            myService.setRideStarted(true);
                            driverRideViewModel.getOngoingRide();
                            clUserDetail.setVisibility(View.VISIBLE);
                            clConfirmRide.setVisibility(View.GONE);
                            clstartRide.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        imgNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a google.navigation query from the ride's drop-off coordinates, for
                // example q=1.5,2.5. Setting the package restricts the intent to the Google Maps
                // app.
                Uri uri = Uri.parse("google.navigation:q=" + driverRideDetailModel.getToLatitude() + ","
                        + driverRideDetailModel.getToLongitude());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setPackage("com.google.android.apps.maps");
                startActivity(it);
            }
        });
        // Requires a ride in the view model; without one it only re-queries the server. The
        // duration comes from the service's start and end dates, and the distance sent is the ride
        // model's own distance. On success it resets the map, shows the receipt with the total
        // fare followed by " KWD", unbinds, clears the service's started flag and stops the
        // service.
        btnEndRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (driverRideViewModel.getDriverRideDetailModel() != null) {
                    endRideDate = Calendar.getInstance().getTime();
                    driverRideViewModel.setDriverRideDetailModel(driverRideDetailModel);
                    Log.d("End", "onClick: " + driverRideDetailModel);
                    differenceTime = DriverRideViewModel.calculteTime(myService.getEndRideDate(), myService.getStartRideDate());
                    Toast.makeText(DriverRideActivity.this, driverRideDetailModel.getDistance() + " total distance", Toast.LENGTH_SHORT).show();
                    driverRideViewModel.endRide(driverRideViewModel.getDriverRideDetailModel().getId() + "",
                            driverRideDetailModel.getDistance(), differenceTime.toString()).observe(DriverRideActivity.this, new Observer<GeneralEndRideModel>() {
                        @Override
                        public void onChanged(GeneralEndRideModel generalEndRideModel) {
                            if (generalEndRideModel != null && generalEndRideModel.isStatus()) {
                                ResetScreen();
                                clReceipt.setVisibility(View.VISIBLE);
                                tvTotal.setText(generalEndRideModel.getEndRideModel().getTotolFare()
                                        .toString() + " KWD");
                                unbindService();
                                myService.setRideStarted(false);
                                stopService(driverServiceIntent);
                            }
                        }
                    });


                } else {
                    checkCurrentRide();
                }

            }
        });
        // Completes the ride. On success it resets the screen and then offers a rating of the
        // customer named in the payload.
        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverRideViewModel.compeleteRide().observe(DriverRideActivity.this, new Observer<GeneralRequestModel>() {
                    @Override
                    public void onChanged(GeneralRequestModel generalRequestModel) {
                        if (generalRequestModel != null && generalRequestModel.isStatus()) {
                            ResetScreen();
                            // The rating dialog reads name and image from the payload. ResetScreen
                            // does not clear it, but both rate and cancel set it to null and then
                            // reopen. A ride restored from the server has no payload, so there is
                            // no customer to rate: the screen starts afresh as after a rating.
                            if (generalnotificationGeneralModel == null) {
                                DriverRideActivity.Open(DriverRideActivity.this);
                                return;
                            }
                            final RateDriverDailog rateDialog = new RateDriverDailog();
                            Bundle arguments = new Bundle();
                            arguments.putString("DriverName", generalnotificationGeneralModel.getUsername());
                            arguments.putString("driverImg", generalnotificationGeneralModel.getImage());
                            rateDialog.setArguments(arguments);
                            rateDialog.showNow(getSupportFragmentManager(), "menu");
                            rateDialog.setDialogResult(new RateDriverDailog.OnMyDialogResult() {
                                @Override
                                public void finish(String result, int rating) {
                                    // Sends the ride ID, the customer's user ID, the comment and
                                    // the star count as text, for example "4". Any non-null reply
                                    // shows its message, clears the payload and reopens a fresh
                                    // screen.
                                    driverRideViewModel.rateDriver(generalnotificationGeneralModel.getRideID(),
                                            generalnotificationGeneralModel.getUserId(), result, String.valueOf(rating))
                                            .observe(DriverRideActivity.this, new Observer<GeneralRequestModel>() {
                                                @Override
                                                public void onChanged(GeneralRequestModel generalRequestModel) {
                                                    if (generalRequestModel != null) {
                                                        Toast.makeText(DriverRideActivity.this, generalRequestModel.getMessage(), Toast.LENGTH_SHORT).show();
                                                        generalnotificationGeneralModel = null;
                                                        DriverRideActivity.Open(DriverRideActivity.this);
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void cancel() {
                                    rateDialog.dismiss();
                                    generalnotificationGeneralModel = null;
                                    DriverRideActivity.Open(DriverRideActivity.this);
                                }
                            });
                        }
                    }
                });
            }
        });
        // Reached only when at least one location permission is held. If only one of the two is
        // held, this asks again for both after 5000 ms; with both held it just sets
        // mLocationPermissions.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLoctionPermissions();
            }
        }, 5000);
    }

    private void initOnclick() {
        // Attached after initUI has already checked the switch, so that initial state sends no
        // status call. Each later toggle sends "1" for online or "0" for offline. The label
        // changes only when a non-null response arrives.
        sbStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (sbStatus.isChecked()) {
                    driverRideViewModel.changesStatus("1").observe(DriverRideActivity.this, new Observer<GeneralRequestModel>() {
                        @Override
                        public void onChanged(GeneralRequestModel generalRequestModel) {
                            if (generalRequestModel != null) {
                                tvStatus.setText(R.string.your_are_online);
                                Toast.makeText(DriverRideActivity.this, generalRequestModel.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    driverRideViewModel.changesStatus("0").observe(DriverRideActivity.this, new Observer<GeneralRequestModel>() {
                        @Override
                        public void onChanged(GeneralRequestModel generalRequestModel) {
                            if (generalRequestModel != null) {
                                tvStatus.setText(R.string.your_are_offline);
                                Toast.makeText(DriverRideActivity.this, generalRequestModel.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        // Opens the account dialog. Its finish callback toggles the image picker under the same
        // dialog_fragment tag used by the menu path.
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AccountDriverDailog accountDialog = new AccountDriverDailog();
                Bundle arguments = new Bundle();
                accountDialog.setArguments(arguments);
                accountDialog.showNow(getSupportFragmentManager(), "Profile");
                accountDialog.setDialogResult(new AccountDriverDailog.OnMyDialogResult() {
                    @Override
                    public void finish() {
                        FragmentManager fm = getSupportFragmentManager();
                        Fragment frag = fm.findFragmentByTag("dialog_fragment");
                        if (frag != null) {
                            fm.beginTransaction().remove(frag).commit();
                        } else {
                            SelectImagDialog dialogFragment
                                    = new SelectImagDialog();
                            dialogFragment.show(fm, "dialog_fragment");
                        }
                    }
                });
            }
        });
        // Tapping the wallet amount opens the earnings dialog, whose result callback does nothing.
        tvAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EarningDriverDailog earningDialog = new EarningDriverDailog();
                Bundle arguments = new Bundle();
                earningDialog.setArguments(arguments);
                earningDialog.showNow(getSupportFragmentManager(), "menu");
                earningDialog.setDialogResult(new EarningDriverDailog.OnMyDialogResult() {
                    @Override
                    public void finish() {

                    }
                });
            }
        });
    }

    /**
     * Loads the wallet, stores the balance and currency in the persistence manager, and shows them
     * as "balance currency", for example "12.5 KWD". A failed or null response leaves the label
     * unchanged.
     */
    private void getWallet() {
        driverRideViewModel.getWallet().observe(this, new Observer<GeneralWalletModel>() {
            @Override
            public void onChanged(GeneralWalletModel generalWalletModel) {
                if (generalWalletModel != null && generalWalletModel.isStatus()) {
                    driverRideViewModel.getAppManager().getPersistenceManager().setWallet(generalWalletModel.getData().getBalance());
                    driverRideViewModel.getAppManager().getPersistenceManager().setCurrency(generalWalletModel.getData().getCurrency());
                    tvAmount.setText(generalWalletModel.getData().getBalance() + " " + generalWalletModel.getData().getCurrency());
                }
            }
        });
    }

    /**
     * Set only in onServiceConnected, so unbindService skips the call when the connection never
     * completed.
     */
    private boolean isServiceBound;
    private ServiceConnection serviceConnection;

    /**
     * Builds the ServiceConnection once and reuses it, so unbindService releases the same object
     * that was bound. BIND_AUTO_CREATE creates the service if it is not running. Called from
     * accept and each time checkCurrentRide finds a ride.
     */
    private void bindService() {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    DriverService.MyServiceBinder serviceBinder = (DriverService.MyServiceBinder) service;
                    myService = serviceBinder.getService();
                    isServiceBound = true;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    isServiceBound = false;
                }
            };
        }

        bindService(driverServiceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Guarded by the flag because unbinding a connection that is not bound throws
     * IllegalArgumentException.
     */
    private void unbindService() {
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    /**
     * Looks up every view this activity uses from activity_driver_ride. It must run after
     * setContentView and before any listener is attached.
     */
    private void initUI() {
        clConfirmRide = findViewById(R.id.cl_comming_ride);
        cvDecline = findViewById(R.id.cv_decline);
        cvSearch = findViewById(R.id.cv_search);
        progressBar = findViewById(R.id.progress_bar);
        tvAccept = findViewById(R.id.tv_accept);
        tvTo = findViewById(R.id.tv_to2);
        tvFrom = findViewById(R.id.tv_from);
        tvDistance = findViewById(R.id.tv_distance);
        tvTime = findViewById(R.id.tv_time);
        tvVehicele = findViewById(R.id.tv_car_type);
        imgClientUser = findViewById(R.id.img_profile_customer);
        imgProfile = findViewById(R.id.img_profile);
        cvAmount = findViewById(R.id.cv_amount);
        tvRating = findViewById(R.id.tv_rating_customer);
        tvAmount = findViewById(R.id.tv_amount);
        tvRatingOngoing = findViewById(R.id.tv_customer_rating_ongoing);
        cvGo = findViewById(R.id.cv_go);
        clUserDetail = findViewById(R.id.cl_user_details);
        tvNameOngoing = findViewById(R.id.tv_driver_name);
        tvContact = findViewById(R.id.tv_contact);
        imgOngoinguser = findViewById(R.id.img_customer_ongoing);
        cvBottom = findViewById(R.id.cv_bottom);
        tvStatus = findViewById(R.id.tv_status);
        btnCancelRide = findViewById(R.id.btn_cancel);
        btnEndRide = findViewById(R.id.btn_end_ride);
        clstartRide = findViewById(R.id.cl_start_ride);
        btnStartRide = findViewById(R.id.btn_start);
        imgNavigation = findViewById(R.id.img_navigation);
        clReceipt = findViewById(R.id.cl_reciept);
        tvTotal = findViewById(R.id.tv_total);
        btnPayment = findViewById(R.id.btn_payment);
        sbStatus = findViewById(R.id.sb_online);
        sbStatus.setChecked(true);
    }


    /**
     * Dispatches on the payload's notification type: "New Ride" shows the request panel, "Cancel
     * Ride" reopens a fresh screen, and any other value is ignored. It requires a non-null
     * payload.
     */
    private void ManageRide() {

        if (generalnotificationGeneralModel.getNotificationType().equals("New Ride")) {
            newRideCame();
        }
        if (generalnotificationGeneralModel.getNotificationType().equals("Cancel Ride")) {
            DriverRideActivity.Open(DriverRideActivity.this);
        }
    }

    /**
     * Replaced on each onResume and unregistered in onPause, so notification broadcasts reach this
     * screen only while it is in the foreground.
     */
    BroadcastReceiver broadcastReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter admits only NotificationBroadcast, so the single case covers every
                // delivery. The payload is stored in the shared field before dispatch.
                switch (action) {
                    case Constants.NotificationBroadcast:
                        generalnotificationGeneralModel = (NotificationGeneralModel) intent.getSerializableExtra("payload");
                        ManageRide();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter(Constants.NotificationBroadcast);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Shows the driver account's image when an account is stored, otherwise the logged-in
        // user's image, with a generic user icon as placeholder.
        if (driverRideViewModel.getAppManager().getPersistenceManager().getDriverAccount() != null) {
            Glide.with(MyApplication.getContext())
                    .load(Constants.IMAG_BASIC_URL + driverRideViewModel.getAppManager().getPersistenceManager().getDriverAccount().getDriverImage())
                    .placeholder(R.drawable.ic_user)
                    .into(imgProfile);
        } else {
            Glide.with(MyApplication.getContext())
                    .load(Constants.IMAG_BASIC_URL + driverRideViewModel.getAppManager().getPersistenceManager().getLoggedInUser().getImage())
                    .placeholder(R.drawable.ic_user)
                    .into(imgProfile);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onPause() {
        // Wrapped because onDestroy unregisters again after onPause already did, and unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the GPS updates requested in onCreate, so this destroyed instance no longer
        // receives fixes.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }


    /**
     * Shows the request panel filled from the payload: time as "N Min", distance as "N KM", the
     * customer rating, both place names and the vehicle. It hides the search, wallet and profile
     * views.
     */
    private void newRideCame() {
        clConfirmRide.setVisibility(View.VISIBLE);
        cvSearch.setVisibility(View.GONE);
        imgProfile.setVisibility(View.GONE);
        cvAmount.setVisibility(View.GONE);
        Glide.with(this)
                .load(Constants.IMAG_BASIC_URL + generalnotificationGeneralModel.getImage())
                .placeholder(circularProgressDrawable)
                .into(imgProfile);
        tvTime.setText(generalnotificationGeneralModel.getEstimatedTime() + " Min");
        tvDistance.setText(generalnotificationGeneralModel.getDistance() + " KM");
        tvRating.setText(generalnotificationGeneralModel.getRating().toString());
        tvTo.setText(generalnotificationGeneralModel.getToName().toString());
        tvFrom.setText(generalnotificationGeneralModel.getFromName().toString());
        tvVehicele.setText(generalnotificationGeneralModel.getVehicle());
    }

    /**
     * Layout for a ride already in progress: the user-detail panel and profile image are visible,
     * and the request, search, go and wallet views are hidden.
     */
    private void ongoingActive() {
        clConfirmRide.setVisibility(View.GONE);
        cvSearch.setVisibility(View.GONE);
        imgProfile.setVisibility(View.VISIBLE);
        cvGo.setVisibility(View.GONE);
        clUserDetail.setVisibility(View.VISIBLE);
        cvAmount.setVisibility(View.GONE);

    }


    /**
     * Requests both permissions together when either is missing. It sets mLocationPermissions only
     * when both are already granted, and never clears it.
     */
    private void getLoctionPermissions() {
        String[] permissions = {FINE_LOCATION, COURSE_LOCATION};
        if (ContextCompat.checkSelfPermission(getApplicationContext(), FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissions = true;
            } else {
                ActivityCompat.requestPermissions(this, permissions, LOCATION_PERMISSION_CODE);
            }
        } else {
            ActivityCompat.requestPermissions(this, permissions, LOCATION_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag is rebuilt from the results. Each granted entry sets it true and moves the
        // camera; each denied entry sets it false. The final value therefore follows the last
        // entry: [GRANTED, DENIED] ends false after one camera move. An empty array, as from an
        // interrupted request, leaves it false.
        mLocationPermissions = false;
        switch (requestCode) {
            case LOCATION_PERMISSION_CODE: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            mLocationPermissions = false;
                        } else {
                            mLocationPermissions = true;
                            goToCurrentLocation();
                        }
                    }
                    // A grant while the map fragment was never looked up means onCreate stopped at
                    // the permission gate, so recreate() runs onCreate again to finish setup.
                    if (mLocationPermissions && mapFragment == null) {
                        recreate();
                    }
                }
            }
        }
    }

    /**
     * Reverse-geocodes a point to its first Address in the default locale. It returns null when no
     * address is found or the Geocoder throws IOException, and the lookup blocks the calling
     * thread.
     */
    private Address getLoctionAddress(LatLng latLng) {
        Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each fix is uploaded through the view model. While a ride is loaded, the distance from
     * previousLocation to the new fix is added to distance, and the fix becomes the new
     * previousLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
        GeoPoint geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
        driverRideViewModel.updatingloaction(geoPoint);
        if (driverRideDetailModel != null) {
            distance = distance + driverRideViewModel.distance(previousLocation.latitude, previousLocation.longitude, location.getLatitude(), location.getLongitude());
            previousLocation = new LatLng(location.getLatitude(), location.getLongitude());
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    private void defaultCamera(CameraPosition cameraPosition) {
        mMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
    }

    /**
     * Centres on the point with a 40 degree tilt at DEFAULT_ZOOM. It does nothing before
     * onMapReady has set mMap.
     */
    private void defaultCamera(LatLng currentLocation) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentLocation)
                .zoom(DEFAULT_ZOOM)
                .tilt(40)
                .build();
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        }

    }

    /**
     * With permission, it moves to the driver, shows the my-location dot and hides the built-in
     * my-location button. Without permission, it asks again. The explicit check is there because
     * setMyLocationEnabled throws SecurityException when neither location permission is granted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mLocationPermissions) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            goToCurrentLocation();
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        } else {
            getLoctionPermissions();
        }
    }

    /**
     * The Google API client connection and result callbacks have no behavior in this screen.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(Result result) {

    }

    /**
     * Asks the fused provider for the last known location. A null result, meaning no cached fix,
     * centres on a fixed fallback point and checks that GPS is enabled. A real fix centres on it
     * and uploads it. A failed task changes nothing.
     */
    public void goToCurrentLocation() {
        mfusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        if (mLocationPermissions) {
            mfusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        Location currentLocation = (Location) task.getResult();
                        if (currentLocation == null) {
                            defaultCamera(new LatLng(29.385863, 47.566369));
                            statusCheck();
                        } else {
                            defaultCamera(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                            uploadeLocation(currentLocation);
                        }
                    }
                }
            });
        } else {
            getLoctionPermissions();
        }
    }

    /**
     * Converts the fix to a Firestore GeoPoint and passes it to the view model, the same path
     * onLocationChanged uses.
     */
    private void uploadeLocation(Location location) {
        GeoPoint geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
        driverRideViewModel.updatingloaction(geoPoint);

    }

    /**
     * Checks only the GPS provider, so the prompt appears even when network location is on.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or outside taps. Its one button opens the
     * system location settings.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, Please Enable it?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fetches a directions response from the view model. observeForever keeps the observer active
     * regardless of lifecycle state, so each call registers one more observer. An OK response
     * stores distance and time, counts toll steps and draws the polyline. Any non-null response,
     * OK or not, moves the camera and adds markers.
     */
    private void getRoute() {
        driverRideViewModel.fetchAddress().observeForever(new Observer<MapResponseModel>() {
            @Override
            public void onChanged(MapResponseModel mapResponseModel) {
                if (mapResponseModel != null) {
                    if (mapResponseModel.getStatus().equals("OK")) {
                        driverRideViewModel.setDistanceAndTimeParams(mapResponseModel);
                        // Count the route steps that run over a toll road
                        int count = 0;
                        // Only the first route's first leg is scanned, and the match ignores case.
                        // Steps reading "Toll road ahead", "Turn left" and "Partial toll road"
                        // give a count of 2.
                        if (mapResponseModel.getRoutes() != null) {
                            if (mapResponseModel.getRoutes().get(0).getLegs().get(0).getSteps().size() > 0) {
                                for (int i = 0; i < mapResponseModel.getRoutes().get(0).getLegs().get(0).getSteps().size(); i++) {
                                    String html_instructions = mapResponseModel.getRoutes().get(0).getLegs().get(0).getSteps().get(i).getHtmlInstructions();
                                    if (html_instructions.toLowerCase().contains("toll road".toLowerCase())) {
                                        count++;
                                    }
                                }
                            }
                        }
                        driverRideViewModel.setToolPlazaCount(count);
                        drawPath(mapResponseModel);
                    }
                    moveCamera();
                }
            }
        });
    }


    /**
     * Chooses the camera by which addresses are known. With only the pickup known, it zooms to 16
     * on the pickup and adds one marker; with only the drop-off known, it does the same there.
     * With both known, it fits both with 200 px padding and adds two markers. The marker image is
     * scaled to 100 by 100 px without filtering.
     */
    private void moveCamera() {
        Bitmap markerBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.marker_black)).getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(markerBitmap, 100, 100, false);
        if (driverRideViewModel.getDropOffLocation() == null) {
            CameraUpdate center;
            center = CameraUpdateFactory.newLatLngZoom(new LatLng(driverRideViewModel.getPickUpLocation().getLatitude()
                    , driverRideViewModel.getPickUpLocation().getLongitude())
                    , 16);
            mMap.animateCamera(center);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(driverRideViewModel.getPickUpLocation().getLatitude()
                            , driverRideViewModel.getPickUpLocation().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
            mMap.addMarker(markerOptions);
        } else if (driverRideViewModel.getPickUpLocation() == null) {
            CameraUpdate center;
            center = CameraUpdateFactory.newLatLngZoom(new LatLng(driverRideViewModel.getDropOffLocation().getLatitude()
                    , driverRideViewModel.getDropOffLocation().getLongitude())
                    , 16);
            mMap.animateCamera(center);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(driverRideViewModel.getDropOffLocation().getLatitude()
                            , driverRideViewModel.getDropOffLocation().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
            mMap.addMarker(markerOptions);
        } else if (driverRideViewModel.getPickUpLocation() != null && driverRideViewModel.getDropOffLocation() != null) {
            CameraUpdate center;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // The bounds use the view model's origin and destination LatLng objects, while the
            // markers use the stored Address coordinates.
            builder.include(driverRideViewModel.getOrignLatLongObj());
            builder.include(driverRideViewModel.getDestiLatLongObj());
            LatLngBounds bounds = builder.build();
            center = CameraUpdateFactory.newLatLngBounds(bounds, 200);
            MarkerOptions markerOptions1 = new MarkerOptions()
                    .position(new LatLng(driverRideViewModel.getDropOffLocation().getLatitude()
                            , driverRideViewModel.getDropOffLocation().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
            MarkerOptions markerOptions2 = new MarkerOptions()
                    .position(new LatLng(driverRideViewModel.getPickUpLocation().getLatitude()
                            , driverRideViewModel.getPickUpLocation().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
            if (mMap != null) {
                mMap.addMarker(markerOptions1);
                mMap.addMarker(markerOptions2);
                mMap.animateCamera(center);
            }
        }
    }

    /**
     * Decodes the first route's overview polyline through the view model and adds it as one
     * clickable polyline. Any exception, such as an empty route list, is printed and nothing is
     * drawn.
     */
    private void drawPath(MapResponseModel mapResponseModel) {
        try {
            String encodedString = mapResponseModel.getRoutes().get(0).getOverviewPolyline().getPoints();
            List<LatLng> list = driverRideViewModel.decodePoly(encodedString);
            PolylineOptions polylineOptions = new PolylineOptions()
                    .clickable(true);
            for (int z = 0; z < list.size(); z++) {
                LatLng point = list.get(z);
                polylineOptions.add(point);
            }
            mMap.addPolyline(polylineOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to idle. It clears every marker and line, recentres on the driver, hides the user
     * and request panels, clears both stored addresses, and shows search and wallet. The payload,
     * driverRideDetailModel, the start panel, the receipt and the service are left as they are.
     */
    public void ResetScreen() {
        mMap.clear();
        goToCurrentLocation();
        clUserDetail.setVisibility(View.GONE);
        driverRideViewModel.setDropOffLocation(null);
        driverRideViewModel.setPickUpLocation(null);
        cvSearch.setVisibility(View.VISIBLE);
        cvAmount.setVisibility(View.VISIBLE);
        clConfirmRide.setVisibility(View.GONE);
    }

    /**
     * Queries the server for the driver's ongoing ride. A successful response with data restores
     * the whole ride view. A successful response without data, or an unsuccessful one, changes
     * nothing.
     */
    private void checkCurrentRide() {
        driverRideViewModel.getOngoingRide().observe(this, new Observer<GeneralDriverOngoingModel>() {
            @Override
            public void onChanged(GeneralDriverOngoingModel generalDriverOngoingModel) {
                if (generalDriverOngoingModel != null) {
                    Log.d(TAG, "onChanged: " + generalDriverOngoingModel.getMessage());
                    if (generalDriverOngoingModel.isStatus()) {
                        if (generalDriverOngoingModel.getData() != null) {
                            ongoingActive();
                            driverRideDetailModel = generalDriverOngoingModel.getData();
                            Log.d("driverModel", driverRideDetailModel.toString());
                            driverRideViewModel.setDriverRideDetailModel(driverRideDetailModel);
                            // Starting the service before binding keeps it running after an
                            // unbind, until stopService is called when the ride ends.
                            startService(driverServiceIntent);
                            // Hands the ride to DriverService through its static field, which is
                            // the only path to the service shown here.
                            DriverService.driverRideDetailModel = driverRideViewModel.getDriverRideDetailModel();
                            bindService();
                            tvNameOngoing.setText(driverRideDetailModel.getFirstname());
                            tvContact.setText(driverRideDetailModel.getEmail());
                            cvBottom.setVisibility(View.GONE);
                            Glide.with(DriverRideActivity.this)
                                    .load(Constants.IMAG_BASIC_URL + driverRideDetailModel.getCustomerImage())
                                    .placeholder(circularProgressDrawable)
                                    .into(imgOngoinguser);
                            LatLng fromLatLng = new LatLng(driverRideDetailModel.getFromLatitude(), driverRideDetailModel.getFromLongitude());
                            LatLng toLatLng = new LatLng(driverRideDetailModel.getToLatitude(), driverRideDetailModel.getToLongitude());
                            // Seeds the distance accumulation in onLocationChanged with the pickup
                            // point.
                            previousLocation = fromLatLng;
                            driverRideViewModel.setPickUpLocation(getLoctionAddress(fromLatLng));
                            driverRideViewModel.setDropOffLocation(getLoctionAddress(toLatLng));
                            tvRatingOngoing.setText(driverRideDetailModel.getRating().toString());
                            // The route is fetched only when both ends geocoded to an address; if
                            // either lookup returned null, no route or markers are drawn.
                            if (driverRideViewModel.getPickUpLocation() != null && driverRideViewModel.getDropOffLocation() != null)
                                getRoute();

                        }
                    }
                } else {
                    // A null response hides the user panel, and resets the map only when a
                    // notification payload exists.
                    clUserDetail.setVisibility(View.GONE);
                    if (generalnotificationGeneralModel != null) {
                        ResetScreen();
                    }
                }
            }
        });
    }

    Uri file_uri;

    /**
     * Handles two image sources. A gallery pick, with code SelectImagDialog.RESULT_LOAD_IMAGE, is
     * decoded from its content URI. Request 1888 carries a bitmap in the "data" extra, which
     * MediaManager resamples and rotates first. Both paths show the image, Base64-encode it and
     * upload it as the profile image, then toast the server message. A cancel shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelectImagDialog.RESULT_LOAD_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    final Uri imageUri = data.getData();
                    try {
                        Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        file_uri = driverRideViewModel.getAppManager().getMediaManager().getImageUri(this, selectedImage);
                        imgProfile.setImageURI(file_uri);
                        String encodedImage = ImageBase64.encode(selectedImage);
                        driverRideViewModel.uploadProfileImage(this, encodedImage).observe(this, new Observer<GeneralRequestModel>() {
                            @Override
                            public void onChanged(GeneralRequestModel generalRequestModel) {
                                if (generalRequestModel != null) {
                                    Toast.makeText(DriverRideActivity.this, generalRequestModel.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "No Image Selected!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1888) {
            if (resultCode == RESULT_OK) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                file_uri = driverRideViewModel.getAppManager().getMediaManager().getImageUri(this, photo);
                Bitmap reducedSizeBitmap = null;
                try {
                    reducedSizeBitmap = MediaManager.handleSamplingAndRotationBitmap(this, file_uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The resampled bitmap gets its own URI, which replaces the first one, so the
                // profile view shows the reduced image.
                file_uri = driverRideViewModel.getAppManager().getMediaManager().getImageUri(this, reducedSizeBitmap);
                imgProfile.setImageURI(file_uri);
                String encodedImage = ImageBase64.encode(reducedSizeBitmap);
                driverRideViewModel.uploadProfileImage(this, encodedImage).observe(this, new Observer<GeneralRequestModel>() {
                    @Override
                    public void onChanged(GeneralRequestModel generalRequestModel) {
                        if (generalRequestModel != null) {
                            Toast.makeText(DriverRideActivity.this, generalRequestModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "No Image Captured!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
