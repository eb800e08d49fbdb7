/*
 * Runs the customer's ride-booking screen. It sets the stored app language, binds the views and
 * the side drawer, asks for location permission, then loads the map and the service list. The
 * pickup comes from the map centre or from GeneralMapActivity, and the drop-off from
 * GeneralMapActivity. Once both are set, a route is fetched and drawn and the customer picks a
 * vehicle and a payment method. Confirming starts a driver search guarded by a 40-second timer.
 * Notification broadcasts and the ongoing-ride queries then switch the screen to the driver card,
 * the live driver marker, the receipt or the rating dialog. mMap, customerRideDetailModel, the
 * notification payload and the timer are shared by all these paths, and mMap stays null until
 * onMapReady runs.
 */
package com.seltevel.vankuwait.customer.ride.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.google.android.material.navigation.NavigationView;
import com.seltevel.vankuwait.Constants;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.SplashActivity;
import com.seltevel.vankuwait.cameraAnimation.LatLngInterpolator;
import com.seltevel.vankuwait.cameraAnimation.MarkerAnimation;
import com.seltevel.vankuwait.customer.ride.adapters.PaymentSpinnerAdapter;
import com.seltevel.vankuwait.customer.ride.adapters.VehicleAdapter;
import com.seltevel.vankuwait.customer.ride.adapters.VehicleListAdapter;
import com.seltevel.vankuwait.customer.ride.viewModel.CustomerRideViewModel;
import com.seltevel.vankuwait.dailogs.RecipteRideDailog;
import com.seltevel.vankuwait.dailogs.driver.RateDriverDailog;
import com.seltevel.vankuwait.models.CustomerRideDetailModel;
import com.seltevel.vankuwait.models.DriverFirbaseUploadModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralCustomerOngoingModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralServiceModel;
import com.seltevel.vankuwait.models.MainResponse.NotificationGeneralModel;
import com.seltevel.vankuwait.models.PaymentModel;
import com.seltevel.vankuwait.models.ServiceModel;
import com.seltevel.vankuwait.models.maproute.MapResponseModel;
import com.seltevel.vankuwait.services.GpsTracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Serves as its own map-ready callback, drawer item listener and vehicle list click listener. It
 * also receives the GPS updates it registers for in onCreate.
 */
public class RideActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback, LocationListener, OnMapReadyCallback, VehicleListAdapter.OnItemClickListener {
    private static final String COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on results
     * carrying this code.
     */
    private static final int LOCATION_PERMISSION_CODE = 1234;
    /**
     * Becomes true only when both fine and coarse location are granted. onMapReady and
     * goToCurrentLocation check it before touching the user's location, and ask for permission
     * again when it is false.
     */
    private boolean mLocationPermissions = false;
    /**
     * Zoom used by defaultCamera(LatLng) when centring on the user or on the fallback point.
     */
    public static final float DEFAULT_ZOOM = 16f;
    private static final int REQUEST_CHECK_GPS_SETTINGS = 100;
    BroadcastReceiver broadcastReceiver;
    DrawerLayout Drawer;
    Toolbar toolbar;
    private GoogleMap mMap;
    protected Context context;
    private TextView tvTitle, tvFrom, tvTo,tv_payment;
    private Button btnCancel, btnConfirm, btnCancelRide;
    protected GoogleApiClient mGoogleApiClient;
    private GpsTracker gpsTracker;
    private SupportMapFragment mapFragment;
    private FusedLocationProviderClient mfusedLocationProviderClient;
    private int type;
    protected LocationManager locationManager;
    private RecyclerView rvServices;
    protected LocationListener locationListener;
    protected LocationRequest locationRequest;
    private ProgressBar progressBar;
    private CustomerRideViewModel customerRideViewModel;
    private VehicleListAdapter vehicleListAdapter;
    String langauge;
    private CardView cvServics, cvFrom, cvTo, cvConfirm, cvDriverDetail;
    Spinner spin;
    private Spinner spPayment;
    private PaymentSpinnerAdapter paymentSpinnerAdapter;
    private Double currentLat, currentLong;
    /**
     * Ride returned by findDrivers or by an ongoing-ride query; null until one arrives. A non-null
     * value marks a live ride. onResume then subscribes to the driver's location instead of
     * querying for an ongoing ride, and the search timer cancels this ride by id when it runs out.
     */
    private CustomerRideDetailModel customerRideDetailModel;
    private CircleImageView imgDriver, imgProfile;
    ConstraintLayout clProfile;
    private TextView tvDriverName, tvDriverRating, tvDriverContact, tvCustomerName, tvCustomerEmail, tvSchedule, tvLogout,
            tvWallet, tvContactUs, tvLanguage, tvChat, tvHisoty, tvAddPlace,tvprivacyPolicay, tvEmail;
    private ImageView imgLocationPin, imgSchedule;
    PulsatorLayout pulsator;
    private ServiceModel selectedService;
    private Button btnBooked;
    /**
     * Holds the most recent search timer from startTimer; null before the first search, so every
     * cancel elsewhere checks for null first.
     */
    private CountDownTimer countDownTimer;
    public static final int NOTIFICATION_ID = 101;
    /**
     * Latest notification payload, taken from the launch intent when type is 1 or from a
     * broadcast. ManageRide reads it, and the rating and timer paths set it back to null once
     * handled.
     */
    private NotificationGeneralModel generalnotificationGeneralModel;
    /**
     * Backs the vehicle spinner. It is replaced by the service response before initSpinnerView
     * builds the adapter on it.
     */
    private ArrayList<ServiceModel> serviceModels = new ArrayList<>();
    /**
     * Car marker for the assigned driver. While it is null, the next location update clears the
     * map and creates it; after that, updates only move and animate it.
     */
    Marker driverMarker;
    MarkerOptions driverMarkerOptions;
    private int SelectedPosition = 0;
    /**
     * While false, every camera stop re-geocodes the map centre as the pickup. It becomes true
     * once a drop-off is chosen with a pickup already set, which locks the pickup.
     */
    private Boolean locationConfirmed = false;
    private PaymentModel selectedPayment;
    private ArrayList<PaymentModel> paymentModels = new ArrayList<>();
    private Button btnConfirmCareem;
    /**
     * State of the two-step pickup/confirm button. False means the next press confirms the pickup;
     * true means the next press needs a drop-off and moves on to the confirm card.
     */
    private boolean pickConfirmed = false;

    /**
     * Starts a fresh instance of this screen and finishes the caller. When called from this
     * activity itself, it throws away all ride state; the cancel, cancel-notification and rating
     * paths use it that way to reset everything.
     */
    public static void Open(Activity activity) {
        Intent intent = new Intent(activity, RideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Order matters here. The locale is applied before setContentView so the layout inflates in
     * the stored language, and views are bound before any listener or ManageRide uses them.
     * Missing permissions end the method before the map is requested.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerRideViewModel = ViewModelProviders.of(this).get(CustomerRideViewModel.class);

        langauge = customerRideViewModel.getAppManager().getPersistenceManager().getLanguage();

        // Replaces the default locale and the base resources' configuration. Later string lookups
        // and the Geocoder in getLoctionAddress (built with Locale.getDefault()) follow the stored
        // language.
        Locale myLocale = new Locale(langauge);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_ride);
        // A type of 1 means the screen was opened from a notification, with the payload in the
        // "payload" extra; any other value, including the missing-extra default 0, starts a normal
        // booking.
        type = getIntent().getIntExtra("type", 0);
        // May show the system permission dialog. The answer arrives later in
        // onRequestPermissionsResult, so the check further down still sees the permission state as
        // it was before the dialog.
        getLoctionPermissions();
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        iniUI();
        initSideBar();
        initClickListeners();
        // Runs only after iniUI, initSideBar and initClickListeners, because ManageRide and the
        // methods it calls use the bound views.
        if (type == 1) {
            generalnotificationGeneralModel = (NotificationGeneralModel) getIntent().getSerializableExtra("payload");
            ManageRide();
        }
        /*-----------Observers-----------*/
        customerRideViewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // Abandons the current booking and returns to pickup selection, with the map cleared and
        // both locations set to null.
        btnCancelRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetScreen();
            }
        });
        // Precondition: selectedService has already been set by the vehicle spinner or by a list
        // click. Hiding the cards and starting the timer before the request means the pulsing
        // search view shows at once, and the timer runs even while findDrivers is pending.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cvServics.setVisibility(View.GONE);
                startTimer();
                cvConfirm.setVisibility(View.GONE);

                customerRideViewModel.findDrivers(selectedService.getId().toString()).observe(RideActivity.this, new Observer<GeneralCustomerOngoingModel>() {
                    @Override
                    public void onChanged(GeneralCustomerOngoingModel model) {
                        // A failed request answers null: the search stops and the screen starts
                        // over, as when the timer finds no driver.
                        if(model ==null){
                            countDownTimer.cancel();
                            ResetScreen();
                            pulsator.stop();
                            pulsator.setVisibility(View.GONE);
                            return;
                        }
                        // Keeping the returned ride lets the timer cancel it by id if no driver
                        // accepts, and lets onResume track it.
                        if (model.isStatus()) {
                            cvConfirm.setVisibility(View.GONE);
                            customerRideDetailModel = model.getData();
                        }
                    }
                });

            }
        });
        // Links the drawer to the toolbar's hamburger icon; syncState sets the icon to match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(RideActivity.this, Drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        Drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(RideActivity.this);

        //Location
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        // If neither location permission is granted, onCreate stops here. The map is then never
        // requested in this instance and the service list observer is never registered, until
        // onRequestPermissionsResult recreates the screen once permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Sends every GPS fix (no minimum time or distance) to this activity's onLocationChanged.
        // onDestroy removes the registration.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        // Runs again now that permission is known to be held. This sets mLocationPermissions to
        // true before getMapAsync, so onMapReady takes the branch that installs the camera
        // listener.
        getLoctionPermissions();
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // A successful, non-empty response replaces serviceModels and rebuilds the vehicle
        // spinner. A failed or empty response only shows the server message. A null value means no
        // response yet and is ignored.
        customerRideViewModel.getServices().observe(RideActivity.this, new Observer<GeneralServiceModel>() {
            @Override
            public void onChanged(GeneralServiceModel model) {
                if (model == null) {
                    return;
                }
                if (model.isStatus() && model.getData() != null && model.getData().size() > 0) {
                    cvServics.setVisibility(View.VISIBLE);
                    serviceModels = model.getData();
                    initSpinnerView();
                } else {
                    Toast.makeText(RideActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Uses views bound in both iniUI and initSideBar. tvLogout and tvLanguage are bound only in
     * initSideBar, so that method must run first.
     */
    private void initClickListeners() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetScreen();
            }
        });
        // Opens GeneralMapActivity to pick a pickup point. The chosen coordinates come back
        // through onActivityResult under REQUEST_GET_PICKUP_LOCATION.
        cvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fromIntent = new Intent(RideActivity.this, GeneralMapActivity.class);
                startActivityForResult(fromIntent, REQUEST_GET_PICKUP_LOCATION);
            }
        });
        // Clears the stored login and the logged-in flag before opening the splash screen, then
        // finishes this screen so back does not return to it.
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerRideViewModel.getAppManager().getPersistenceManager().removeLogin();
                customerRideViewModel.getAppManager().getPersistenceManager().setlogged(false);
                Intent i = new Intent(RideActivity.this, SplashActivity.class);
                startActivity(i);
                finish();
            }
        });
        // Cancels the booked ride by its id, so customerRideDetailModel must be non-null when
        // pressed. Only a successful response restarts the screen; a failed one leaves the ride
        // view as it is.
        btnBooked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customerRideViewModel.cancelRide(customerRideDetailModel.getRideId().toString()).observe(RideActivity.this, new Observer<GeneralRequestModel>() {
                    @Override
                    public void onChanged(GeneralRequestModel model) {
                        if (model == null) {
                            return;
                        }
                        if (model.isStatus()) {
                            RideActivity.Open(RideActivity.this);
                        }
                    }
                });
            }
        });
        cvTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toIntent = new Intent(RideActivity.this, GeneralMapActivity.class);
                startActivityForResult(toIntent, REQUEST_GET_DROPOFF_LOCATION);
            }
        });
        // Passes both chosen points to the scheduling screen. The icon only becomes visible in
        // onActivityResult after a drop-off is chosen with a pickup set, and ResetScreen hides it
        // again, so both locations are set whenever it can be pressed.
        imgSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleRideActivity.Open(
                        RideActivity.this,
                        customerRideViewModel.getPickUpLocation().getLatitude(),
                        customerRideViewModel.getPickUpLocation().getLongitude(),
                        customerRideViewModel.getDropOffLocation().getLatitude(),
                        customerRideViewModel.getDropOffLocation().getLongitude(),
                        true);
            }
        });
        // Two-step flow. First press: relabels the button, shows the drop-off card and sets
        // pickConfirmed. Second press: without a drop-off it only warns; with one it opens the
        // confirm card and clears the flag. Example: press, press with no drop-off, press after
        // choosing one, which gives label change, toast, confirm card.
        btnConfirmCareem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (pickConfirmed){
                    if (customerRideViewModel.getDropOffLocation() == null) {
                        Toast.makeText(RideActivity.this, "Please Select Drop off Location", Toast.LENGTH_LONG).show();
                    } else {
                        locationConfirmed();
                        pickConfirmed=false;
                    }
                }else {
                    btnConfirmCareem.setText("CONFIRM");
                    cvTo.setVisibility(View.VISIBLE);
                    pickConfirmed=true;
                }
            }
        });
        // The drawer header and its items only open other screens; none of them changes state on
        // this screen.
        clProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerProfileActivity.Open(RideActivity.this);
            }
        });
        tvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeLanguageActivity.Open(RideActivity.this);
            }
        });
        tvContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailSupportActivity.Open(RideActivity.this);
            }
        });
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatSupportActivity.Open(RideActivity.this);
            }
        });
        tvHisoty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryRideCutomerActivity.Open(RideActivity.this);
            }
        });
        // Reuses the map picker in its "add" mode to save a place, not to pick a pickup or
        // drop-off, so no result is read back here.
        tvAddPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralMapActivity.Open(RideActivity.this,"add");
            }
        });
    }

    /**
     * Binds the drawer's item views and attaches the listeners that only navigate. tvContactUs and
     * tvChat are looked up again in iniUI by the same ids, which gives the same views.
     */
    private void initSideBar() {
        tvSchedule = findViewById(R.id.tv_schedule);
        tvSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleRideActivity.Open(RideActivity.this);
            }
        });
        tvLogout = findViewById(R.id.tv_logout);
        tvWallet = findViewById(R.id.tv_wallet);
        tvWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WalletActivity.Open(RideActivity.this);
            }
        });
        tvContactUs = findViewById(R.id.tv_contact);
        tvLanguage = findViewById(R.id.tv_langauge);
        tvChat = findViewById(R.id.tv_chat);
        tvAddPlace = findViewById(R.id.tv_add_place);
    }

    /**
     * Precondition: generalnotificationGeneralModel is non-null. The pending search timer is
     * cancelled first so it cannot cancel a ride that a driver has just taken. Each type is
     * checked with its own if against an exact string, so a payload whose type matches none of
     * them only shows the toast.
     */
    private void ManageRide() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Toast.makeText(RideActivity.this, "Notification", Toast.LENGTH_SHORT).show();
        // ResetScreen runs before RideAccepted because it clears the map and sets both locations
        // to null. RideAccepted then rebuilds the locations and route from the payload; in the
        // reverse order the reset would wipe them.
        if (generalnotificationGeneralModel.getNotificationType().equals("Ride Accepted")) {
            pulsator.stop();
            pulsator.setVisibility(View.GONE);
            ResetScreen();
            RideAccepted();
            onGoingRideView(generalnotificationGeneralModel.getUsername(), generalnotificationGeneralModel.getPhoneNumber(),
                    generalnotificationGeneralModel.getImage(), generalnotificationGeneralModel.getRating());
        }
        // A driver-side cancellation restarts the whole screen through Open, dropping the ride and
        // all map state.
        if (generalnotificationGeneralModel.getNotificationType().equals("Cancel Ride")) {
            Open(RideActivity.this);
        }
        if (generalnotificationGeneralModel.getNotificationType().equals("Ride Ended")) {
            RecipteRideDailog.open(getSupportFragmentManager(), generalnotificationGeneralModel.getGrossTotal());

        }
        // showNow adds the dialog at once, and the result callback is attached right after. Both
        // outcomes clear the payload and restart the screen, so a later broadcast cannot reopen
        // the rating for this ride.
        if (generalnotificationGeneralModel.getNotificationType().equals("Ride Completed")) {

            final RateDriverDailog rateDriverDailog = new RateDriverDailog();
            final Bundle bundle = new Bundle();
            bundle.putString("DriverName", generalnotificationGeneralModel.getUsername());
            bundle.putString("driverImg", generalnotificationGeneralModel.getImage());
            rateDriverDailog.setArguments(bundle);
            rateDriverDailog.showNow(getSupportFragmentManager(), "menu");
            rateDriverDailog.setDialogResult(new RateDriverDailog.OnMyDialogResult() {
                @Override
                public void finish(String review, int rating) {

                    // The rating is sent as a string. The screen restarts only after a non-null
                    // response, whatever its status, and the server message is shown first.
                    customerRideViewModel.rateDriver(generalnotificationGeneralModel.getRideID(),
                            generalnotificationGeneralModel.getUserId(),
                            review,
                            String.valueOf(rating)).observe(RideActivity.this, new Observer<GeneralRequestModel>() {
                        @Override
                        public void onChanged(GeneralRequestModel model) {
                            if (model == null) {
                                return;
                            }

                            Toast.makeText(RideActivity.this,model.getMessage(), Toast.LENGTH_SHORT).show();
                            generalnotificationGeneralModel = null;
                            Open(RideActivity.this);
                        }
                    });
                }

                @Override
                public void cancel() {
                    rateDriverDailog.dismiss();
                    generalnotificationGeneralModel = null;
                    Open(RideActivity.this);
                }
            });

        }
    }

    /**
     * The payload carries coordinates as strings. Double.parseDouble throws NumberFormatException
     * for non-numeric text, so the payload must hold valid numbers. Geocoding can return null for
     * either point, and the route is then skipped.
     */
    private void RideAccepted() {
        cvFrom.setVisibility(View.GONE);
        cvTo.setVisibility(View.GONE);
        imgLocationPin.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        LatLng fromLocation = new LatLng(Double.parseDouble(generalnotificationGeneralModel.getFromLat()), Double.parseDouble(generalnotificationGeneralModel.getFromLong()));
        LatLng toLocation = new LatLng(Double.parseDouble(generalnotificationGeneralModel.getToLat()), Double.parseDouble(generalnotificationGeneralModel.getToLong()));

        customerRideViewModel.setPickUpLocation(getLoctionAddress(fromLocation));
        customerRideViewModel.setDropOffLocation(getLoctionAddress(toLocation));
        // Driver tracking needs the ride known from findDrivers or the ongoing query; an
        // acceptance that arrives before either only sets up the route.
        if (customerRideDetailModel != null) {
            getDriverLiveLocation(customerRideDetailModel.getFirebaseDriverID());
        }
        if (customerRideViewModel.getPickUpLocation() != null && customerRideViewModel.getDropOffLocation() != null) {
            getRoute();
        }
    }

    /**
     * The receiver is created and registered on each resume and unregistered in onPause, so
     * notifications are handled only while the screen is in front. RECEIVER_NOT_EXPORTED keeps
     * other apps from delivering to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the notification broadcast is handled. After ManageRide updates the screen
                // from the payload, checkOngoing asks the server again so the ride state matches
                // the backend.
                switch (action) {
                    case Constants.NotificationBroadcast:
                        generalnotificationGeneralModel = (NotificationGeneralModel) intent.getSerializableExtra("payload");
                        ManageRide();
                        checkOngoing();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter(Constants.NotificationBroadcast);
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        tvCustomerName.setText(customerRideViewModel.getAppManager().getPersistenceManager().getLoggedInUser().getUsername());
        tvCustomerEmail.setText(customerRideViewModel.getAppManager().getPersistenceManager().getLoggedInUser().getEmail());
        if (customerRideViewModel.getAppManager().getPersistenceManager().getLoggedInUser().getImage() != null) {
            // The stored image value is a file name that is appended to a fixed upload path;
            // without an image the default profile view stays.
            Glide.with(RideActivity.this).load("http://uploads.example/admin/uploads/" + customerRideViewModel.getAppManager().getPersistenceManager().getLoggedInUser().getImage()).into(imgProfile);
        }
        // Without a known ride, the server is asked whether one is ongoing. With one, only the
        // driver-location subscription is renewed.
        if (customerRideDetailModel == null) {
            checkOngoing();
        } else {
            getDriverLiveLocation(customerRideDetailModel.getFirebaseDriverID());
        }

    }

    /**
     * Registers two observers: one on the server's ongoing-ride query and one on the ride kept in
     * persistence. A non-null ride with a true status stops any search timer and rebuilds the
     * driver card, the locations and the route; otherwise the driver card is hidden.
     */
    private void checkOngoing() {
        customerRideViewModel.getOngoingRide().observe(RideActivity.this, new Observer<GeneralCustomerOngoingModel>() {
            @Override
            public void onChanged(GeneralCustomerOngoingModel model) {
                if(model ==null){
                    return;
                }
                if (model.isStatus() && model.getData() != null) {
                    if (countDownTimer!=null){
                        countDownTimer.cancel();
                    }
                    customerRideDetailModel = model.getData();
                    getDriverLiveLocation(customerRideDetailModel.getFirebaseDriverID());
                    onGoingRideView(customerRideDetailModel.getDriverName(), customerRideDetailModel.getDriverPhone(), customerRideDetailModel.getDriverImage(), customerRideDetailModel.getRating().toString());
                    imgLocationPin.setVisibility(View.GONE);
                    LatLng fromLocation = new LatLng(customerRideDetailModel.getFromLatitude(), customerRideDetailModel.getFromLongitude());
                    LatLng toLocation = new LatLng(customerRideDetailModel.getToLatitude(), customerRideDetailModel.getToLongitiude());

                    customerRideViewModel.setPickUpLocation(getLoctionAddress(fromLocation));
                    customerRideViewModel.setDropOffLocation(getLoctionAddress(toLocation));
                    // rideStatus is a string parsed as an int, so a non-numeric status throws. A
                    // value of 4 opens the receipt dialog with the gross total.
                    if (Integer.parseInt(customerRideDetailModel.getRideStatus())==4){
                        RecipteRideDailog.open(getSupportFragmentManager(), customerRideDetailModel.getGrossTotal());
                    }
                    getDriverLiveLocation(customerRideDetailModel.getFirebaseDriverID());
                    if (customerRideViewModel.getPickUpLocation() != null && customerRideViewModel.getDropOffLocation() != null) {
                        getRoute();
                    }

                } else {
                    cvDriverDetail.setVisibility(View.GONE);
                }
            }
        });
        // Acts only when a ride is already held. The lambda parameter has the same name as the
        // field, so every field access is qualified with RideActivity.this to keep the two apart.
        customerRideViewModel.getAppManager().getPersistenceManager().getCustomerCurrentRide().observe(RideActivity.this, new Observer<CustomerRideDetailModel>() {
            @Override
            public void onChanged(CustomerRideDetailModel customerRideDetailModel) {
                if (RideActivity.this.customerRideDetailModel != null) {
                    RideActivity.this.customerRideDetailModel = customerRideDetailModel;
                    pulsator.stop();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    onGoingRideView(RideActivity.this.customerRideDetailModel.getDriverName(), RideActivity.this.customerRideDetailModel.getDriverPhone(),
                            RideActivity.this.customerRideDetailModel.getDriverImage(), RideActivity.this.customerRideDetailModel.getRating().toString());
                    LatLng fromLocation = new LatLng(RideActivity.this.customerRideDetailModel.getFromLatitude(), RideActivity.this.customerRideDetailModel.getFromLongitude());
                    LatLng toLocation = new LatLng(RideActivity.this.customerRideDetailModel.getToLatitude(), RideActivity.this.customerRideDetailModel.getToLongitiude());

                    customerRideViewModel.setPickUpLocation(getLoctionAddress(fromLocation));
                    customerRideViewModel.setDropOffLocation(getLoctionAddress(toLocation));
                    getDriverLiveLocation(RideActivity.this.customerRideDetailModel.getFirebaseDriverID());
                    if (customerRideViewModel.getPickUpLocation() != null && customerRideViewModel.getDropOffLocation() != null) {
                        getRoute();
                    }
                }
            }
        });
    }

    /**
     * Does nothing until a ride is known. mMap must already be set. Each update frames the view
     * model's origin point and the driver with 250 px padding. Example: first update, marker null,
     * so the map is cleared, the car marker added and the camera moved; second update, the marker
     * is moved and animated along a spherical path.
     */
    private void getDriverLiveLocation(String driveID) {
        if (customerRideDetailModel != null) {
            customerRideViewModel.getDriverLiveLocaion(driveID).observe(RideActivity.this, new Observer<DriverFirbaseUploadModel>() {
                @Override
                public void onChanged(DriverFirbaseUploadModel model) {

                    if (model == null){
                        return;
                    }
                    if (customerRideDetailModel != null) {

                        Toast.makeText(RideActivity.this, model.getLocation().toString(), Toast.LENGTH_SHORT).show();

                        LatLng driverLocation = new LatLng(model.getLocation().getLatitude(), model.getLocation().getLongitude());

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(customerRideViewModel.getOrignLatLongObj()).include(driverLocation);
                        LatLngBounds bounds = builder.build();
                        int padding = 250; // offset from edges of the map in pixels
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);


                        if (driverMarker == null){
                            mMap.clear();
                            // The car drawable is scaled to 100 by 50 pixels without filtering
                            // before it becomes the marker icon.
                            Bitmap smallMarker = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.car)).getBitmap(), 100, 50, false);
                            driverMarkerOptions = new MarkerOptions().position(driverLocation).icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                            driverMarker = mMap.addMarker(driverMarkerOptions);
                            mMap.animateCamera(cu);
                        } else{
                            driverMarker.setPosition(driverLocation);
                            MarkerAnimation.animateMarkerToGB(driverMarker, driverLocation, new LatLngInterpolator.Spherical());
                            mMap.animateCamera(cu);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The receiver may not be registered, for example if onResume has not run, and unregistering
     * it then throws; the catch only logs that case.
     */
    @Override
    protected void onPause() {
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
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Swaps the booking cards for the driver card. The driver image is a file name appended to the
     * same upload path as the profile image, and the rating is shown as text.
     */
    private void onGoingRideView(String driverName, String driverContact, String driverImage, String driverRating) {
        cvDriverDetail.setVisibility(View.VISIBLE);
        tvFrom.setVisibility(View.GONE);
        tvTo.setVisibility(View.GONE);
        tvDriverName.setText(driverName);
        tvDriverContact.setText(driverContact);
        Glide.with(RideActivity.this).load("http://uploads.example/admin/uploads/" + driverImage).into(imgDriver);
        tvDriverRating.setText(driverRating);
        cvServics.setVisibility(View.GONE);

    }

    /**
     * Unlike the LatLng overload, this one does not check mMap, so it may only be called after
     * onMapReady.
     */
    private void defaultCamera(final CameraPosition defaultLocation) {
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(defaultLocation));

    }

    /**
     * Centres on the point at zoom 16 with a 40 degree tilt. When the map is not ready yet the
     * move is skipped silently, not queued.
     */
    private void defaultCamera(LatLng latLng) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)      // Sets the center of the map
                .zoom(DEFAULT_ZOOM)                   // Sets the zoom
                .tilt(40)                // Sets the tilt of the camera to 40 degrees
                .build(); // Creates a CameraPosition from the builder

        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

    }

    /**
     * Binds most screen views. Every later method and listener assumes this has run, since the
     * fields stay null until then.
     */
    private void iniUI() {
        progressBar = findViewById(R.id.progress_bar);
        btnCancel = findViewById(R.id.btn_cancel);
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.title);
        tvTitle.setText(R.string.find_driver);
        Drawer = findViewById(R.id.drawer_layout);

        cvTo = findViewById(R.id.cv_to);
        cvFrom = findViewById(R.id.cv_from);
        cvServics = findViewById(R.id.cv_services);
        tvFrom = findViewById(R.id.tv_from);
        tvTo = findViewById(R.id.tv_to);
        cvConfirm = findViewById(R.id.cv_confirm_ride);
        btnConfirm = findViewById(R.id.btn_confirm);

        tv_payment = findViewById(R.id.tv_payment);
        btnCancelRide = findViewById(R.id.btn_cancel_ride);
        tvDriverName = findViewById(R.id.tv_driver_name);
        tvDriverRating = findViewById(R.id.tv_rating);
        imgDriver = findViewById(R.id.img_driver);
        cvDriverDetail = findViewById(R.id.cv_driverDetail);
        tvDriverContact = findViewById(R.id.tv_email);
        tvCustomerName = findViewById(R.id.tv_customer_name);
        tvCustomerEmail = findViewById(R.id.tv_customer_email);
        imgProfile = findViewById(R.id.img_profile);
        imgLocationPin = findViewById(R.id.img_location_pin);
        pulsator = findViewById(R.id.pulsator);
        btnBooked = findViewById(R.id.btn_cancel_booked);
        spPayment = findViewById(R.id.payment_spinner);
        tvChat = findViewById(R.id.tv_chat);
        tvContactUs = findViewById(R.id.tv_contact);
        clProfile = findViewById(R.id.cl_profile);
        tvHisoty = findViewById(R.id.tv_history);
        imgSchedule = findViewById(R.id.img_schedule);
        btnConfirmCareem=findViewById(R.id.btn_confirm_creem);
    }

    /**
     * Shows the services as a list instead of the spinner and passes the view model's distance to
     * the adapter. A successful response refreshes the list and hides both location cards; a
     * failed one shows the server message.
     */
    private void initRecyclerView() {
        rvServices = findViewById(R.id.rv_services);
        rvServices.setHasFixedSize(true);

        vehicleListAdapter = new VehicleListAdapter(serviceModels, RideActivity.this, this, customerRideViewModel.getmDistance());
        rvServices.setAdapter(vehicleListAdapter);
        customerRideViewModel.getServices().observe(this, new Observer<GeneralServiceModel>() {
            @Override
            public void onChanged(GeneralServiceModel model) {
                if (model == null) {
                    return;
                }
                if (model.isStatus() && model.getData() != null && model.getData().size() > 0) {
                    cvServics.setVisibility(View.VISIBLE);
                    vehicleListAdapter.setDataChanged(model.getData());
                    cvTo.setVisibility(View.GONE);
                    cvFrom.setVisibility(View.GONE);
                } else {
                    Toast.makeText(RideActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Both permissions must be granted for the flag to be set. If either is missing, both are
     * requested together. The flag is never cleared here, so a grant seen earlier stays recorded.
     */
    private void getLoctionPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), COURSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                mLocationPermissions = true;

            } else {
                ActivityCompat.requestPermissions(RideActivity.this, permissions, LOCATION_PERMISSION_CODE);
            }
        } else {
            ActivityCompat.requestPermissions(RideActivity.this, permissions, LOCATION_PERMISSION_CODE);
        }

    }

    /**
     * The flag ends up reflecting the last entry in grantResults, and goToCurrentLocation runs for
     * every granted entry. Example: [GRANTED, DENIED] centres the map once but leaves the flag
     * false. If the flag ends true and the map was never requested, the screen is recreated so
     * onCreate runs again with permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        mLocationPermissions = false;
        switch (requestCode) {
            case LOCATION_PERMISSION_CODE:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            mLocationPermissions = false;
                        } else {
                            mLocationPermissions = true;
                            goToCurrentLocation();
                        }
                    }
                    if (mLocationPermissions && mapFragment == null) {
                        recreate();
                    }
                }
        }

    }

    /**
     * Asks the platform Geocoder for up to 10 matches and keeps only the first. It returns null
     * when there is no match or when the lookup throws IOException, so callers must handle null.
     */
    private Address getLoctionAddress(LatLng latLng) {
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            List<Address> listAddresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 10);
            if (null != listAddresses && listAddresses.size() > 0) {
                return listAddresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Back first closes an open drawer; only a second press with the drawer closed leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (Drawer.isDrawerOpen(GravityCompat.START)) {
            Drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the drawer and hands the item to the options-menu handling. The drawer entries
     * themselves work through the click listeners bound in initSideBar.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Drawer.closeDrawer(GravityCompat.START);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the map for every later method. The camera listener is installed only when permission
     * is held; without it, permission is asked for again and the map stays without a listener for
     * this instance.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mLocationPermissions) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // Once a drop-off locks the pickup, camera moves no longer change it. Until
                    // then each stop geocodes the centre and, when an address is found, makes it
                    // the pickup and shows its first address line.
                    if (!locationConfirmed) {
                        Log.i("centerLat", String.valueOf(mMap.getCameraPosition().target.latitude));
                        Toast.makeText(RideActivity.this, String.valueOf(mMap.getCameraPosition().target.latitude), Toast.LENGTH_SHORT).show();
                        // The centre is geocoded twice, once to test for null and once to store,
                        // so both calls must find an address for the text update to run.
                        if (getLoctionAddress(new LatLng(mMap.getCameraPosition().target.latitude, mMap.getCameraPosition().target.longitude)) != null) {
                            customerRideViewModel.setPickUpLocation(getLoctionAddress(new LatLng(mMap.getCameraPosition().target.latitude, mMap.getCameraPosition().target.longitude)));
                            tvFrom.setText(customerRideViewModel.getPickUpLocation().getAddressLine(0));
                        }
                    }
                }
            });
            goToCurrentLocation();
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
        } else {
            getLoctionPermissions();
        }

    }

    /*
     * Map Related
     * */

    public void goToCurrentLocation() {
        // Uses the fused provider's last known fix. A successful task with no fix centres on a
        // fixed fallback point and checks whether GPS is off. An unsuccessful task changes
        // nothing.
        mfusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(RideActivity.this);

        if (mLocationPermissions) {
            mfusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(@NonNull Task task) {
                    if (task.isSuccessful()) {
                        Location currentLocation = (Location) task.getResult();
                        if (currentLocation == null) {
                            // Fallback centre used when the device has no cached location.
                            defaultCamera(new LatLng(29.385863,47.566369));
                            statusCheck();
                        } else {

                            defaultCamera(new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude()));
                        }
                    }
                }
            });
        } else {
            getLoctionPermissions();
        }

    }

    /**
     * Only reports when the GPS provider is off; other providers are not checked.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; its single button opens the system
     * location settings.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, Please Enable it?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        builder.create().show();
    }

    /**
     * Chooses the view from which locations are set. Example: pickup only gives a zoom-17 camera
     * on it with one marker; both set gives two markers and a camera fitted to the view model's
     * origin and destination with 250 px padding. Neither set returns without drawing.
     */
    private void moveCamera() {
        if (customerRideViewModel.getPickUpLocation() == null && customerRideViewModel.getDropOffLocation() == null) {
            return;
        }
        // One 100 by 100 px icon is scaled once and reused for every marker added in this call.
        Bitmap smallMarker = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.marker_black)).getBitmap(), 100, 100, false);
        if (customerRideViewModel.getDropOffLocation() == null) {
            LatLng latLng = new LatLng(customerRideViewModel.getPickUpLocation().getLatitude(), customerRideViewModel.getPickUpLocation().getLongitude());
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 17);
            mMap.animateCamera(cu);
            MarkerOptions options = new MarkerOptions().position(new LatLng(customerRideViewModel.getPickUpLocation().getLatitude(), customerRideViewModel.getPickUpLocation().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
            mMap.addMarker(options);
        } else if (customerRideViewModel.getPickUpLocation() == null) {
            LatLng latLng = new LatLng(customerRideViewModel.getDropOffLocation().getLatitude(), customerRideViewModel.getDropOffLocation().getLongitude());
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 17);
            mMap.animateCamera(cu);
            MarkerOptions options = new MarkerOptions().position(new LatLng(customerRideViewModel.getDropOffLocation().getLatitude(), customerRideViewModel.getDropOffLocation().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
            mMap.addMarker(options);
        } else if (customerRideViewModel.getPickUpLocation() != null && customerRideViewModel.getDropOffLocation() != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(customerRideViewModel.getOrignLatLongObj()).include(customerRideViewModel.getDestiLatLongObj());
            LatLngBounds bounds = builder.build();
            int padding = 250; // offset from edges of the map in pixels
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            MarkerOptions options = new MarkerOptions().position(new LatLng(customerRideViewModel.getDropOffLocation().getLatitude(), customerRideViewModel.getDropOffLocation().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
            MarkerOptions options1 = new MarkerOptions().position(new LatLng(customerRideViewModel.getPickUpLocation().getLatitude(), customerRideViewModel.getPickUpLocation().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
            if (mMap != null) {
                mMap.addMarker(options);
                mMap.addMarker(options1);
                mMap.animateCamera(cu);
            }
        }
    }


    /**
     * Opens the place-autocomplete screen and sends the chosen place to onActivityResult under the
     * given request code. If Play services throws, nothing is started.
     */
    private void startActivityforLocation(int requestCode) {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(1).build(this);
            startActivityForResult(intent, requestCode);
        } catch (GooglePlayServicesRepairableException e) {
            // TODO: Handle the error.
        } catch (GooglePlayServicesNotAvailableException e) {
            // TODO: Handle the error.
        }
    }

    /**
     * Request codes for the map picker; onActivityResult uses them to decide which location the
     * returned "lat" and "long" extras set.
     */
    private static final int REQUEST_GET_PICKUP_LOCATION = 101;
    private static final int REQUEST_GET_DROPOFF_LOCATION = 102;

    /**
     * Only RESULT_OK is handled. Missing extras default to 0, and geocoding must return an address
     * because its first line is read at once. Each branch clears the map first, so the drop-off
     * branch adds the pickup marker again before drawing the route.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap smallMarker = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.marker_black)).getBitmap(), 100, 100, false);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GET_PICKUP_LOCATION) {
                LatLng center = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("long", 0));
                mMap.clear();
                customerRideViewModel.setPickUpLocation(customerRideViewModel.getAppManager().getGoogleUtils().getLoctionAddress(center));
                tvFrom.setText(customerRideViewModel.getPickUpLocation().getAddressLine(0));
                MarkerOptions options = new MarkerOptions().position(new LatLng(customerRideViewModel.getPickUpLocation().getLatitude(), customerRideViewModel.getPickUpLocation().getLongitude()))
                        .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                mMap.addMarker(options);
                cvTo.setVisibility(View.VISIBLE);
            }
            if (requestCode == REQUEST_GET_DROPOFF_LOCATION) {
                LatLng center = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("long", 0));
                mMap.clear();
                customerRideViewModel.setDropOffLocation(customerRideViewModel.getAppManager().getGoogleUtils().getLoctionAddress(center));
                tvTo.setText(customerRideViewModel.getDropOffLocation().getAddressLine(0));
                MarkerOptions options = new MarkerOptions().position(new LatLng(customerRideViewModel.getDropOffLocation().getLatitude(), customerRideViewModel.getDropOffLocation().getLongitude()))
                        .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                mMap.addMarker(options);
                if (customerRideViewModel.getPickUpLocation() != null) {
                    MarkerOptions options1 = new MarkerOptions().position(new LatLng(customerRideViewModel.getPickUpLocation().getLatitude(), customerRideViewModel.getPickUpLocation().getLongitude()))
                            .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                    mMap.addMarker(options1);
                    // With both points set, the route is fetched, the pin is hidden and
                    // locationConfirmed is set, which stops later camera moves from changing the
                    // pickup.
                    getRoute();
                    imgLocationPin.setVisibility(View.GONE);
                    locationConfirmed = true;
                    btnConfirmCareem.setVisibility(View.VISIBLE);
                    imgSchedule.setVisibility(View.VISIBLE);
                    cvServics.setVisibility(View.VISIBLE);
                }

            }
            moveCamera();
        }
    }

    /**
     * The observer is attached with observeForever, so it receives updates whatever the activity's
     * lifecycle state. A status other than "OK" still moves the camera, but no distance, toll
     * count or path is set.
     */
    private void getRoute() {
        customerRideViewModel.fetchAddress().observeForever(new Observer<MapResponseModel>() {
            @Override
            public void onChanged(MapResponseModel model) {
                if (model != null) {
                    if (model.getStatus().equals("OK")) {
                        customerRideViewModel.setDistanceAndTimeParams(model);
                        int tollcount = 0;

                        // Count the route steps that run over a toll road
                        if (model.getRoutes() != null) {
                            // Only the first route's first leg is counted. Example: five steps,
                            // two of whose instructions contain "toll road" in any letter case,
                            // give a count of 2.
                            if (model.getRoutes().get(0).getLegs().get(0).getSteps().size() > 0) {
                                for (int i = 0; i < model.getRoutes().get(0).getLegs().get(0).getSteps().size(); i++) {
                                    if (model.getRoutes().get(0).getLegs().get(0).getSteps().get(i).getHtmlInstructions().toLowerCase().contains("toll road".toLowerCase())) {
                                        tollcount++;
                                    }
                                }
                            }
                        }
                        customerRideViewModel.setToolPlazaCount(tollcount);
                        drawPath(model);
                    }
                    moveCamera();
                }
            }
        });
    }

    /**
     * Builds the vehicle spinner over the current serviceModels. Picking a row stores the service
     * and its index, and a cleared selection falls back to the first service.
     */
    private void initSpinnerView() {
        spin = findViewById(R.id.sp_vehicle);
        VehicleAdapter adapter = new VehicleAdapter(this, serviceModels);
        spin.setAdapter(adapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedService = serviceModels.get(position);
                SelectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedService = serviceModels.get(0);
                SelectedPosition = 0;
            }
        });
    }

    /**
     * Decodes the first route's overview polyline through the view model and draws it as one
     * polyline. Any exception, such as a response with no routes, is logged and nothing is drawn.
     */
    private void drawPath(MapResponseModel mapResponseModel) {
        try {
            List<LatLng> points = customerRideViewModel.decodePoly(mapResponseModel.getRoutes().get(0).getOverviewPolyline().getPoints());
            PolylineOptions polylineOptions = new PolylineOptions().clickable(true);
            for (int j = 0; j < points.size(); j++) polylineOptions.add(points.get(j));
            mMap.addPolyline(polylineOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picking a vehicle in the list goes straight to the confirm card, skipping the spinner.
     */
    @Override
    public void OnItemClickListener(ServiceModel serviceModel) {
        selectedService = serviceModel;
        locationConfirmed();
    }

    /**
     * initPayment has to run before initPaymentSpinner, because the adapter is built on the list
     * it fills.
     */
    public void locationConfirmed() {
        cvServics.setVisibility(View.GONE);
        cvConfirm.setVisibility(View.VISIBLE);
        initPayment();
        initPaymentSpinner();
    }

    /**
     * Returns the screen to the pickup step: cards and the button label reset, the map cleared and
     * recentred, and both view-model locations set to null.
     */
    public void ResetScreen() {

        cvFrom.setVisibility(View.VISIBLE);
        cvTo.setVisibility(View.GONE);
        cvServics.setVisibility(View.VISIBLE);
        btnConfirmCareem.setVisibility(View.VISIBLE);
        btnConfirmCareem.setText("Confirm Pickup");
        pickConfirmed=false;
        imgSchedule.setVisibility(View.GONE);
        tvFrom.setText("");
        tvTo.setText("");
        if (mMap != null) {
            mMap.clear();
        }
        goToCurrentLocation();
        customerRideViewModel.setDropOffLocation(null);
        customerRideViewModel.setPickUpLocation(null);

        cvConfirm.setVisibility(View.GONE);
        cvDriverDetail.setVisibility(View.GONE);
    }

    /**
     * Starts the pulsing search view and a 40-second countdown with 1-second ticks; the ticks do
     * no work. When it runs out, a created ride is cancelled first and the screen resets only if
     * the cancel succeeds; with no ride the screen resets at once.
     */
    public void startTimer() {
        pulsator.start();
        pulsator.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(40000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (customerRideDetailModel != null) {
                    customerRideViewModel.cancelRide(customerRideDetailModel.getRideId().toString()).observe(RideActivity.this, new Observer<GeneralRequestModel>() {
                        @Override
                        public void onChanged(GeneralRequestModel model) {
                            if (model == null) {
                                return;
                            }
                            if (model.isStatus()) {
                                Toast.makeText(RideActivity.this, "Driver Not Found", Toast.LENGTH_SHORT).show();
                                ResetScreen();
                                pulsator.stop();
                                pulsator.setVisibility(View.GONE);
                                generalnotificationGeneralModel = null;
                            }
                        }
                    });
                } else {
                    Toast.makeText(RideActivity.this, "Driver Not Found", Toast.LENGTH_SHORT).show();
                    ResetScreen();
                    pulsator.stop();
                    pulsator.setVisibility(View.GONE);
                }

            }
        }.start();

    }

    /**
     * The Google API client callbacks have empty bodies, so connection events do not change this
     * screen.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(@NonNull Result result) {

    }

    /**
     * The GPS updates registered in onCreate arrive here, and the empty body leaves the map
     * unchanged; camera moves come from goToCurrentLocation.
     */
    @Override
    public void onLocationChanged(Location location) {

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

    /**
     * Only Cash (id 1) shows the confirm button; picking Online (id 2) hides it. The spinner
     * reports its initial selection, position 0 (Cash), once laid out, so the button starts out
     * visible.
     */
    private void initPaymentSpinner() {
        paymentSpinnerAdapter = new PaymentSpinnerAdapter(this, paymentModels);
        spPayment.setAdapter(paymentSpinnerAdapter);
        spPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectedPayment = (PaymentModel) adapterView.getItemAtPosition(position);
                if (selectedPayment.getId() == 1) {
                    btnConfirm.setVisibility(View.VISIBLE);
                } else {
                    btnConfirm.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The list is cleared first so that reaching the confirm card more than once does not repeat
     * the Cash and Online entries.
     */
    private void initPayment() {
        paymentModels.clear();
        PaymentModel paymentModel = new PaymentModel();
        paymentModel.setId(1);
        paymentModel.setPaymentName("Cash");
        paymentModels.add(paymentModel);
        PaymentModel paymentModel1 = new PaymentModel();
        paymentModel1.setId(2);
        paymentModel1.setPaymentName("Online");
        paymentModels.add(paymentModel1);
    }
}
