/*
 * Shows the driver's side menu as a full-screen dialog. It holds a notifications list fed by
 * getDriverNotifications from the activity-scoped DriverRideViewModel, the logged-in user's name,
 * and a profile picture. The Account and Earnings rows open no screens themselves; they call
 * finish or Earings on the host's OnMyDialogResult, if one is set, and then dismiss, so the host
 * decides what opens next. The picture comes from the driver account that AccountDriverDailog
 * stores, or from the logged-in user's image when no such account is stored.
 */
package com.seltevel.vankuwait.dailogs.driver;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.adapters.DriverNotificationAdapter;
import com.seltevel.vankuwait.driver.viewModel.DriverRideViewModel;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.DriverNotificationModel;
import com.seltevel.vankuwait.models.MainResponse.DriverNotificationGeneralModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ManuDriverDailog extends DialogFragment {
    public Dialog d;
    Button btnRate;
    AppManager appManager;
    OnMyDialogResult mDialogResult; // the callback
    /**
     * Starts empty and is shared with the adapter until the first notifications response replaces
     * its rows.
     */
    List<DriverNotificationModel> list = new ArrayList<>();

    DriverRideViewModel driverRideViewModel;
    DriverNotificationAdapter driverNotificationAdapter;
    RecyclerView rvNotifications;
    LinearLayout llEarnings;
    LinearLayout llAccount;
    ImageView imgClosedailog;
    TextView tvName;
    ImageView imagProfile;
String langauge;


    /**
     * Builds a ManuDriverDailog with an empty argument bundle and shows it under the tag "rateDriver".
     */
    public static ManuDriverDailog open(FragmentManager manager) {
        final ManuDriverDailog dialog = new ManuDriverDailog();


        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        dialog.showNow(manager, "rateDriver");
        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Scoped to the activity, so the notifications LiveData is the one the host and its other
        // fragments see.
        driverRideViewModel = ViewModelProviders.of(getActivity()).get(DriverRideViewModel.class);
        langauge = driverRideViewModel.getAppManager().getPersistenceManager().getLanguage();
        Locale locale = new Locale(langauge);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config,
                getActivity().getBaseContext().getResources().getDisplayMetrics());
        View view = inflater.inflate(R.layout.menu_driver_dialog, container, false);
        // A separate AppManager built from the Application supplies the name and picture below,
        // while the view model's own AppManager supplies the language.
        appManager = new AppManager(getActivity().getApplication());

        llAccount = view.findViewById(R.id.ll_acccount);
        llEarnings = view.findViewById(R.id.ll_earnings);
        tvName = view.findViewById(R.id.tv_name_profile);
        imagProfile = view.findViewById(R.id.img_profile);
        imgClosedailog = view.findViewById(R.id.img_close_dailog);
        rvNotifications = view.findViewById(R.id.rv_notifications);

        rvNotifications.setHasFixedSize(true);

        driverNotificationAdapter = new DriverNotificationAdapter(list, getContext());
        rvNotifications.setAdapter(driverNotificationAdapter);
        // The dialog is the lifecycle owner, so this observer goes with it. A null response keeps
        // the current list.
        driverRideViewModel.getDriverNotifications().observe(this, (new Observer<DriverNotificationGeneralModel>() {
            @Override
            public void onChanged(DriverNotificationGeneralModel driverNotificationGeneralModel) {
                if (driverNotificationGeneralModel != null) {
                    driverNotificationAdapter.setDataChanged(driverNotificationGeneralModel.getData());
                }
            }
        }));
        tvName.setText(appManager.getPersistenceManager().getLoggedInUser().getUsername());
        // The stored driver account takes priority for the picture; otherwise the logged-in user's
        // image is used. Both loads show ic_user while loading.
        if (appManager.getPersistenceManager().getDriverAccount() != null) {
            Glide.with(getContext()).load("http://uploads.example/admin/uploads/" + appManager.getPersistenceManager().getDriverAccount().getDriverImage())
                    .placeholder(R.drawable.ic_user).into(imagProfile);
        } else {
            Glide.with(getContext()).load("http://uploads.example/admin/uploads/" + appManager.getPersistenceManager().getLoggedInUser().getImage()).
                    placeholder(R.drawable.ic_user).into(imagProfile);
        }
        imgClosedailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        llAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Account row maps to the host's finish callback. Without a callback, the tap
                // only closes the menu.
                if (mDialogResult != null) {
                    mDialogResult.finish();
                }
                dismiss();
            }
        });
        llEarnings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogResult != null) {
                    // The Earnings row maps to Earings on the host, then closes the menu the same
                    // way.
                    mDialogResult.Earings();
                }
                dismiss();
            }
        });
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside the window close the menu.
        setCancelable(true);
    }

    public void setDialogResult(OnMyDialogResult dialogResult) {
        mDialogResult = dialogResult;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full-screen sizing is applied once the dialog window exists in onStart.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    /**
     * The host implements both callbacks: Earings for the Earnings row and finish for the Account
     * row.
     */
    public interface OnMyDialogResult {
        void Earings();
        void finish();
    }
}
