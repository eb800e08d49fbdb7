/*
 * Shows the logged-in driver's account screen as a full-screen dialog. It fills vehicle and
 * contact fields from the profile LiveData of a DriverRideViewModel scoped to this dialog, stores
 * each profile through the persistence manager, and sends name, email and phone edits back through
 * updateProfile. Rows on the screen open the documents, language and about screens, or clear the
 * stored login and go to the splash screen. Tapping the profile image hands control to the host
 * through OnMyDialogResult.finish, so the host must call setDialogResult first; without a callback
 * that tap only dismisses the dialog.
 */
package com.seltevel.vankuwait.dailogs.driver;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.seltevel.vankuwait.AboutActivity;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.SplashActivity;
import com.seltevel.vankuwait.customer.ride.view.ChangeLanguageActivity;
import com.seltevel.vankuwait.driver.account.DocumentsActivity;
import com.seltevel.vankuwait.driver.viewModel.DriverRideViewModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralDriverProfileModel;

public class AccountDriverDailog extends DialogFragment {
    public Dialog d;
    Button btnRate;
    DriverRideViewModel driverRideViewModel;
    TextView tvVehiclename;
    TextView tvVehicleDetails;
    TextView tvAbout;
    ImageView VehicleImage;
    EditText tvEmail;
    EditText edName;
    ImageView imgProfile;
    EditText edPhone;
    Button btnUpdate;
    ImageView imgDailogclose;
    ConstraintLayout clDouments,clLanguage;
    ConstraintLayout cl_about;
    ConstraintLayout clSignout;
    /**
     * Stays null until setDialogResult is called, and the profile-image handler checks for null
     * before using it.
     */
    OnMyDialogResult mDialogResult; // the callback

    /**
     * Builds an AccountDriverDailog with an empty argument bundle and shows it under the tag
     * "rateDriver".
     */
    public static AccountDriverDailog open(FragmentManager manager) {
        final AccountDriverDailog dialog = new AccountDriverDailog();


        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        // showNow commits the fragment transaction at once, so the dialog is already attached when
        // the caller gets it back.
        dialog.showNow(manager, "rateDriver");
        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because DialogFragment places the returned view in its own window.
        View view = inflater.inflate(R.layout.account_driver_dialog, container, false);
        tvVehiclename = view.findViewById(R.id.tv_vehicle);
        tvVehicleDetails = view.findViewById(R.id.tv_vehicle_details);
        VehicleImage = view.findViewById(R.id.img_vehicle);
        imgDailogclose = view.findViewById(R.id.img_close_dailog);
        clLanguage = view.findViewById(R.id.cl_languag);
        clLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language screen opens while this dialog stays up, unlike the about row,
                // which dismisses first.
                ChangeLanguageActivity.Open(getActivity());
            }
        });
        tvEmail = view.findViewById(R.id.tv_email);
        edName = view.findViewById(R.id.ed_name);
        imgProfile = view.findViewById(R.id.img_profile);
        edPhone = view.findViewById(R.id.ed_phone);
        btnUpdate = view.findViewById(R.id.btn_update);
        imgDailogclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host hears about this tap before the dialog closes; with no callback set,
                // the dialog only dismisses.
                if (mDialogResult != null) {
                    mDialogResult.finish();
                }
                dismiss();
            }
        });
        clDouments = view.findViewById(R.id.cl_documents);
        clDouments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the language row, this leaves the dialog showing underneath the documents
                // screen.
                DocumentsActivity.Open(getActivity());
            }
        });
        cl_about = view.findViewById(R.id.cl_about);
        cl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                AboutActivity.Open(getActivity());
            }
        });


        // Scoped to this dialog, so each dialog gets its own DriverRideViewModel. ManuDriverDailog
        // instead shares one with the activity.
        driverRideViewModel = ViewModelProviders.of(this).get(DriverRideViewModel.class);
        // Bound to the view lifecycle, so updates stop once the view is destroyed. A null profile
        // leaves every field as it was.
        driverRideViewModel.getDriverProfile().observe(getViewLifecycleOwner(), new Observer<GeneralDriverProfileModel>() {
            @Override
            public void onChanged(GeneralDriverProfileModel generalDriverProfileModel) {
                if (generalDriverProfileModel != null) {
                    tvVehiclename.setText(generalDriverProfileModel.getDriverProfileModel().getVehicleMake());
                    // Model, number and color are joined by single spaces. For example, Corolla,
                    // ABC123 and White give "Corolla ABC123 White".
                    tvVehicleDetails.setText(generalDriverProfileModel.getDriverProfileModel().getVehicleModel() + " " + generalDriverProfileModel.getDriverProfileModel().getVehicleNumber() + " " + generalDriverProfileModel.getDriverProfileModel().getVehicleColor());
                    Glide.with(getActivity()).load("http://uploads.example/admin/uploads/" + generalDriverProfileModel.getDriverProfileModel().getDriverImage()).into(VehicleImage);
                    tvEmail.setText(generalDriverProfileModel.getDriverProfileModel().getEmail());
                    edName.setText(generalDriverProfileModel.getDriverProfileModel().getDriverName());
                    edPhone.setText(generalDriverProfileModel.getDriverProfileModel().getDriverPhone());
                    // ic_user shows while the image loads, and stays if the load fails.
                    Glide.with(getActivity()).load("http://uploads.example/admin/uploads/" + generalDriverProfileModel.getDriverProfileModel().getDriverImage()).placeholder(R.drawable.ic_user).into(imgProfile);
                    // Stores the profile model so ManuDriverDailog can read getDriverAccount for
                    // its avatar.
                    driverRideViewModel.getAppManager().getPersistenceManager().saveDriverAccount(generalDriverProfileModel.getDriverProfileModel());
                }
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in the order name, phone, email, and only the first empty one
                // gets a toast; no request is sent until all three are non-empty. Only length is
                // tested, so a value of just spaces passes.
                if (edName.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else if (edPhone.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Phone", Toast.LENGTH_SHORT).show();
                } else if (tvEmail.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Email", Toast.LENGTH_SHORT).show();
                } else {
                    // Arguments go in the order name, email, phone. Each tap calls updateProfile
                    // again and adds a new observer to the LiveData it returns, and each observer
                    // lives until the view is destroyed.
                    driverRideViewModel.updateProfile(edName.getText().toString(), tvEmail.getText().toString(), edPhone.getText().toString()).observe(getViewLifecycleOwner(), (new Observer<GeneralDriverProfileModel>() {
                        @Override
                        public void onChanged(GeneralDriverProfileModel generalDriverProfileModel) {
                            if (generalDriverProfileModel != null) {
                                tvVehiclename.setText(generalDriverProfileModel.getDriverProfileModel().getVehicleMake());
                                tvVehicleDetails.setText(generalDriverProfileModel.getDriverProfileModel().getVehicleModel() + " " + generalDriverProfileModel.getDriverProfileModel().getVehicleNumber() + " " + generalDriverProfileModel.getDriverProfileModel().getVehicleColor());
                                Glide.with(getActivity()).load("http://uploads.example/admin/uploads/" + generalDriverProfileModel.getDriverProfileModel().getDriverImage()).into(VehicleImage);
                                tvEmail.setText(generalDriverProfileModel.getDriverProfileModel().getEmail());
                                edName.setText(generalDriverProfileModel.getDriverProfileModel().getDriverName());
                                edPhone.setText(generalDriverProfileModel.getDriverProfileModel().getDriverPhone());
                                Glide.with(getActivity()).load("http://uploads.example/admin/uploads/" + generalDriverProfileModel.getDriverProfileModel().getDriverImage()).into(imgProfile);
                                // Shows the message carried in the update response rather than
                                // fixed text.
                                Toast.makeText(getActivity(), generalDriverProfileModel.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
                }
            }
        });
        clSignout = view.findViewById(R.id.cl_signout);
        clSignout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored login is cleared before the splash screen opens. This dialog is not
                // dismissed here.
                driverRideViewModel.getAppManager().getPersistenceManager().removeLogin();
                SplashActivity.Open(getActivity());

            }
        });
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside the window close the dialog.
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
            // The dialog's window exists by onStart, so its layout can be stretched to full screen
            // here. getDialog is null when the fragment is used without a dialog, hence the check.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    /**
     * Implemented by the host. finish is the only callback, fired from the profile-image tap.
     */
    public interface OnMyDialogResult {
        void finish();
    }
}
