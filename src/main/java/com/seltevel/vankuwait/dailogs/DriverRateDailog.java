/*
 * Shows a full-screen, non-cancelable dialog for rating a driver, created and displayed in one
 * step by open. open stores the driver's name, image and rating in the fragment arguments.
 * onCreateView inflates the dialog layout and removes the title bar and the window background.
 */
package com.seltevel.vankuwait.dailogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.seltevel.vankuwait.R;

public class DriverRateDailog extends DialogFragment {
    public Dialog d;
    Button btnRate;
    OnMyDialogResult mDialogResult;

    /**
     * showNow commits the transaction synchronously, so the returned dialog is already attached.
     * The argument keys differ in case ("DriverName" and "driverImg"), so any reader must use them
     * exactly.
     */
    public static DriverRateDailog open(FragmentManager manager, String driverName, String driverImg,
                                        float driverRating) {
        DriverRateDailog dialog = new DriverRateDailog();
        Bundle bundle = new Bundle();
        bundle.putString("DriverName", driverName);
        bundle.putString("driverImg", driverImg);
        bundle.putFloat("driverRating", driverRating);
        dialog.setArguments(bundle);
        dialog.showNow(manager, "rateDriver");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_list_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside the dialog cannot dismiss it.
        setCancelable(false);
    }

    public void setDialogResult(OnMyDialogResult dialogResult) {
        mDialogResult = dialogResult;
    }

    public interface OnMyDialogResult {
        /**
         * Callbacks receive a result string and a ride status code.
         */
        void finish(String result, int rideStatus);
    }

}
