/*
 * The user moves the map so the wanted point is at the centre of the view and confirms; the camera
 * target at that moment is the chosen point. Without the "add" type the point goes back to the
 * caller as a result and the screen closes. With "add" the point is geocoded and saved under the
 * typed title through GeneralMapViewModel, and the saved places are loaded at start and again
 * after each successful save. mMap is set only when the map fragment calls onMapReady.
 */
package com.seltevel.vankuwait.customer.ride.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.viewModel.GeneralMapViewModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.LocationGeneralModel;
import com.seltevel.vankuwait.models.LocationModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks the point under the centre pin. Started for a result it answers with the "lat" and
 * "long" extras; opened with "add" it saves the point as a place with a title and lists the
 * saved places.
 */
public class GeneralMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private Button btnConfirm;
    private EditText edTitle;
    private ListView lvPlaces;
    private LinearLayout llAddPlace;
    /**
     * Mode from the "type" extra; only the exact value "add" turns on saving places, and any other
     * value, including no extra, means return the point.
     */
    private String type;
    private GeneralMapViewModel generalMapViewModel;
    private String langauge;

    /**
     * Starts the screen with startActivity, so no result comes back to the opener;
     * ScheduleRideActivity instead starts it for a result and with no type.
     */
    public static void Open(Activity activity, String type) {
        Intent intent = new Intent(activity, GeneralMapActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generalMapViewModel = ViewModelProviders.of(this).get(GeneralMapViewModel.class);
        // The stored language is set as the default locale and applied to the resources before
        // setContentView, so the layout is inflated with strings in that language.
        langauge = generalMapViewModel.getAppManager().getPersistenceManager().getLanguage();
        Locale locale = new Locale(langauge);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_general_map);
        type = getIntent().getStringExtra("type");

        btnConfirm = findViewById(R.id.btn_confirm);
        edTitle = findViewById(R.id.ed_title);
        lvPlaces = findViewById(R.id.lv_places);
        llAddPlace = findViewById(R.id.ll_add_place);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady stores it in mMap, which the confirm button
        // reads.
        mapFragment.getMapAsync(this);

        if ("add".equals(type)) {
            llAddPlace.setVisibility(View.VISIBLE);
            getPlaces();
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera target is the geographic point at the centre of the map view.
                LatLng center = mMap.getCameraPosition().target;
                if ("add".equals(type)) {
                    addPlace(center);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("lat", center.latitude);
                    intent.putExtra("long", center.longitude);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
    }

    private void addPlace(LatLng center) {
        // The title is checked first and the address second, so the user sees only one message at
        // a time; a null address means no address was found for the point.
        Address address = generalMapViewModel.getAppManager().getGoogleUtils().getLoctionAddress(center);
        if (edTitle.getText().length() == 0) {
            Toast.makeText(this, "Please Enter Title", Toast.LENGTH_SHORT).show();
        } else if (address == null) {
            Toast.makeText(this, "Please Select Location", Toast.LENGTH_SHORT).show();
        } else {
            // The view model is given the address and coordinates before addPlace, which takes
            // only the title as its argument.
            generalMapViewModel.setLocation(address);
            generalMapViewModel.setLat(center.latitude);
            generalMapViewModel.setLon(center.longitude);
            generalMapViewModel.addPlace(edTitle.getText().toString()).observe(this, new Observer<GeneralRequestModel>() {
                @Override
                public void onChanged(GeneralRequestModel model) {
                    if (model != null) {
                        Toast.makeText(GeneralMapActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                        if (model.isStatus()) {
                            // Clearing the title after a successful save leaves the form ready for
                            // the next place, and the list is fetched again so that it includes
                            // the new one.
                            edTitle.setText("");
                            getPlaces();
                        }
                    }
                }
            });
        }
    }

    private void getPlaces() {
        generalMapViewModel.getPlaces().observe(this, new Observer<LocationGeneralModel>() {
            @Override
            public void onChanged(LocationGeneralModel model) {
                // Each place appears as two lines, title then address, in a plain list; a null
                // response or null data leaves the current list as it is.
                if (model != null && model.getData() != null) {
                    ArrayList<String> places = new ArrayList<>();
                    for (LocationModel place : model.getData()) {
                        places.add(place.getTitle() + "\n" + place.getAddress());
                    }
                    lvPlaces.setAdapter(new ArrayAdapter<>(GeneralMapActivity.this, android.R.layout.simple_list_item_1, places));
                }
            }
        });
    }
}
