/*
 * Shows a full-screen dialog inflated from the driver_list_dialog layout, with no title and a
 * transparent window background. It sets no click handlers and cannot be cancelled by the user, so
 * it closes only when code calls dismiss. The host registers its finish(name, during) callback
 * through setDialogResult.
 */
package com.seltevel.vankuwait.dailogs.driver;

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

public class PaymentMethodDailog extends DialogFragment {
    public Dialog d;
    Button btnRate;
    OnMyDialogResult mDialogResult; // the callback


    public static PaymentMethodDailog open(FragmentManager manager, String name, String img,
            float rating) {
        final PaymentMethodDailog dialog = new PaymentMethodDailog();


        Bundle bundle = new Bundle();
        bundle.putString("DriverName", name);
        bundle.putString("driverImg", img);
        bundle.putFloat("driverRating", rating);
        dialog.setArguments(bundle);
        dialog.showNow(manager, "rateDriver");
        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.driver_list_dialog, container, false);





        // The dialog exists before onCreateView, so its window can be configured here. The
        // transparent background leaves only the layout's own drawing visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside the window do not dismiss this dialog.
        setCancelable(false);
    }

    public void setDialogResult(OnMyDialogResult dialogResult) {
        mDialogResult = dialogResult;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is stretched to full screen in onStart, once it exists. The null check
            // covers use without a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    public interface OnMyDialogResult {
        void finish(String name, int during );
    }
}
