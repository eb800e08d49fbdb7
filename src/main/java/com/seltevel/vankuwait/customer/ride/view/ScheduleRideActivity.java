/*
 * Collects everything needed to book a ride for later and checks it before sending. Pickup and
 * drop-off are stored in ScheduleRideViewModel as geocoded addresses, taken from the start extras
 * or from GeneralMapActivity results, and both paths go through setLocation. Date and time are
 * stored there as formatted strings from the pickers. Service choices come from the view model,
 * while payment choices are built locally. On Book, missing fields are reported in a fixed order;
 * then the chosen service and payment are copied into the view model and bookLater is observed,
 * and the screen closes only on success.
 */
package com.seltevel.vankuwait.customer.ride.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.model.LatLng;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.adapters.PaymentSpinnerAdapter;
import com.seltevel.vankuwait.customer.ride.adapters.VehicleAdapter;
import com.seltevel.vankuwait.customer.ride.viewModel.ScheduleRideViewModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralServiceModel;
import com.seltevel.vankuwait.models.PaymentModel;
import com.seltevel.vankuwait.models.ServiceModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Books a ride for later: pickup and drop-off (given by RideActivity or chosen on
 * GeneralMapActivity), date, time, service and payment, sent with ScheduleRideViewModel.bookLater.
 */
public class ScheduleRideActivity extends AppCompatActivity {

    /**
     * Request codes for the GeneralMapActivity results; setLocation also uses them to tell pickup
     * from drop-off.
     */
    private static final int REQUEST_GET_PICKUP_LOCATION = 101;
    private static final int REQUEST_GET_DROPOFF_LOCATION = 102;
    private TextView tvTitle, tvFrom, tvTo, tvDate, tvTime;
    private Spinner spService, spPayment;
    private Button btnBook;
    private ScheduleRideViewModel scheduleRideViewModel;
    /**
     * Replaced by the list from the services response; spinner positions index into whichever list
     * is current.
     */
    private ArrayList<ServiceModel> serviceModels = new ArrayList<>();
    private ArrayList<PaymentModel> paymentModels = new ArrayList<>();
    private String langauge;

    /**
     * Opens with no locations chosen; both must then be picked on the map.
     */
    public static void Open(Activity activity) {
        Intent intent = new Intent(activity, ScheduleRideActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Passes both points as extras; locationSelected must be true, or onCreate ignores the
     * coordinates.
     */
    public static void Open(Activity activity, double pickLat, double pickLng, double dropLat, double dropLng, boolean locationSelected) {
        Intent intent = new Intent(activity, ScheduleRideActivity.class);
        intent.putExtra("pickLat", pickLat);
        intent.putExtra("pickLng", pickLng);
        intent.putExtra("dropLat", dropLat);
        intent.putExtra("dropLng", dropLng);
        intent.putExtra("locationSelected", locationSelected);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scheduleRideViewModel = ViewModelProviders.of(this).get(ScheduleRideViewModel.class);
        langauge = scheduleRideViewModel.getAppManager().getPersistenceManager().getLanguage();
        Locale locale = new Locale(langauge);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_schedule_ride);
        // Views are found first because the listeners, the payment spinner and setLocation below
        // all use them.
        initUI();
        initToolbar();
        initClickListeners();
        initPayment();

        // Missing coordinate extras default to 0, so they are read only when the flag is set; each
        // point is geocoded, and one with no address shows a message and stays unset.
        if (getIntent().getBooleanExtra("locationSelected", false)) {
            setLocation(REQUEST_GET_PICKUP_LOCATION, getIntent().getDoubleExtra("pickLat", 0), getIntent().getDoubleExtra("pickLng", 0));
            setLocation(REQUEST_GET_DROPOFF_LOCATION, getIntent().getDoubleExtra("dropLat", 0), getIntent().getDoubleExtra("dropLng", 0));
        }

        scheduleRideViewModel.getServices().observe(this, new Observer<GeneralServiceModel>() {
            @Override
            public void onChanged(GeneralServiceModel model) {
                if (model == null) {
                    return;
                }
                // A failed or empty response keeps the previous service list and spinner, and
                // shows the server message.
                if (model.isStatus() && model.getData() != null) {
                    serviceModels = model.getData();
                    // A new VehicleAdapter is built on each response so the spinner shows the new
                    // list, and its positions match serviceModels.
                    spService.setAdapter(new VehicleAdapter(ScheduleRideActivity.this, serviceModels));
                } else {
                    Toast.makeText(ScheduleRideActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initUI() {
        tvTitle = findViewById(R.id.title);
        tvTitle.setText(R.string.schedule_ride);
        tvFrom = findViewById(R.id.tv_from);
        tvTo = findViewById(R.id.tv_to);
        tvDate = findViewById(R.id.tv_date);
        tvTime = findViewById(R.id.tv_time);
        spService = findViewById(R.id.sp_vehicle);
        spPayment = findViewById(R.id.payment_spinner);
        btnBook = findViewById(R.id.btn_book);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initClickListeners() {
        tvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "type" extra is sent, so the map screen returns the centre point as "lat" and
                // "long" instead of saving a place.
                startActivityForResult(new Intent(ScheduleRideActivity.this, GeneralMapActivity.class), REQUEST_GET_PICKUP_LOCATION);
            }
        });
        tvTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(ScheduleRideActivity.this, GeneralMapActivity.class), REQUEST_GET_DROPOFF_LOCATION);
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(ScheduleRideActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months count from 0, hence the +1; the English locale keeps
                        // ASCII digits whatever the app language, so month index 2 and day 7 end
                        // the string as "-03-07".
                        scheduleRideViewModel.setDate(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day));
                        tvDate.setText(scheduleRideViewModel.getDate());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                new TimePickerDialog(ScheduleRideActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // 24-hour time with zero padding, so hour 9 and minute 5 become "09:05".
                        scheduleRideViewModel.setTime(String.format(Locale.ENGLISH, "%02d:%02d", hour, minute));
                        tvTime.setText(scheduleRideViewModel.getTime());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        });
        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and only the first missing item is reported; both date
                // and time are needed before the service is checked, and a selected position below
                // 0 means no service is selected, as happens while the services list is empty.
                if (scheduleRideViewModel.getPickUpLocation() == null)
                    Toast.makeText(ScheduleRideActivity.this, "Please Select Pickup Location", Toast.LENGTH_SHORT).show();
                else if (scheduleRideViewModel.getDropOffLocation() == null)
                    Toast.makeText(ScheduleRideActivity.this, "Please Select Drop off Location", Toast.LENGTH_SHORT).show();
                else if (scheduleRideViewModel.getDate() == null || scheduleRideViewModel.getTime() == null)
                    Toast.makeText(ScheduleRideActivity.this, "Please Select Date and Time", Toast.LENGTH_SHORT).show();
                else if (spService.getSelectedItemPosition() < 0)
                    Toast.makeText(ScheduleRideActivity.this, "Please Select Service", Toast.LENGTH_SHORT).show();
                else {
                    // The selected positions index the lists behind each spinner, so serviceModels
                    // must be the list last given to the VehicleAdapter.
                    scheduleRideViewModel.setServiceModel(serviceModels.get(spService.getSelectedItemPosition()));
                    scheduleRideViewModel.setPaymentModel(paymentModels.get(spPayment.getSelectedItemPosition()));
                    // The LiveData from bookLater is observed with this activity as owner; a null
                    // result is reported as a booking that did not go through.
                    scheduleRideViewModel.bookLater().observe(ScheduleRideActivity.this, new Observer<GeneralRequestModel>() {
                        @Override
                        public void onChanged(GeneralRequestModel model) {
                            if (model != null) {
                                Toast.makeText(ScheduleRideActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                                if (model.isStatus()) {
                                    // Only a successful booking closes the screen; otherwise the
                                    // user stays and can change fields and try again.
                                    finish();
                                }
                            } else {
                                Toast.makeText(ScheduleRideActivity.this, "Ride Not Booked", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same fixed payment options as RideActivity: Cash id 1, Online id 2.
     */
    private void initPayment() {
        // Spinner position 0 is Cash and position 1 is Online, in the order they are added.
        PaymentModel paymentModel = new PaymentModel();
        paymentModel.setId(1);
        paymentModel.setPaymentName("Cash");
        paymentModels.add(paymentModel);
        PaymentModel paymentModel1 = new PaymentModel();
        paymentModel1.setId(2);
        paymentModel1.setPaymentName("Online");
        paymentModels.add(paymentModel1);
        spPayment.setAdapter(new PaymentSpinnerAdapter(this, paymentModels));
    }

    /**
     * Sets the pickup or drop-off from a point, shown by its first address line. A point with no
     * address is not taken.
     */
    private void setLocation(int requestCode, double lat, double lng) {
        // The view model keeps the geocoded Address object, not the raw coordinates passed in.
        Address address = scheduleRideViewModel.getAppManager().getGoogleUtils().getLoctionAddress(new LatLng(lat, lng));
        if (address == null) {
            Toast.makeText(this, "Please Select Location", Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_GET_PICKUP_LOCATION) {
            scheduleRideViewModel.setPickUpLocation(address);
            tvFrom.setText(address.getAddressLine(0));
        } else {
            scheduleRideViewModel.setDropOffLocation(address);
            tvTo.setText(address.getAddressLine(0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled map screen returns a code other than RESULT_OK and leaves the current
        // location as it was.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_GET_PICKUP_LOCATION || requestCode == REQUEST_GET_DROPOFF_LOCATION)) {
            setLocation(requestCode, data.getDoubleExtra("lat", 0), data.getDoubleExtra("long", 0));
        }
    }
}
