/*
 * Shows the fare of a finished ride in a non-cancelable dialog and, on Done, returns the user to
 * the ride screen. open passes the fare as an argument and shows the dialog at once. onCreateView
 * reads the fare into the text view and wires the Done button. Done dismisses the dialog, opens
 * RideActivity and finishes the host activity.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.view.RideActivity;

public class RecipteRideDailog extends DialogFragment {
    public Dialog d;
    Button btnDone;
    String rideFare, currency;
    TextView tvFare;
    Button btnRate;
    OnMyDialogResult mDialogResult;

    public static RecipteRideDailog open(FragmentManager manager, String fare) {
        RecipteRideDailog dialog = new RecipteRideDailog();
        Bundle bundle = new Bundle();
        bundle.putString("rideFare", fare);
        dialog.setArguments(bundle);
        // showNow commits synchronously, so the dialog is attached before open returns.
        dialog.showNow(manager, "recipt_driver");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recipte_ride, container, false);
        tvFare = view.findViewById(R.id.tv_ride_fare);
        btnDone = view.findViewById(R.id.btn_dimiss);
        if (getArguments() != null) {
            rideFare = getArguments().getString("rideFare");
            // The fare is shown with a fixed KWD suffix; for example, "3.5" appears as "3.5 KWD".
            // Without arguments the text keeps its value from the layout.
            tvFare.setText(rideFare + " KWD");
        }
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The ride screen is opened from the host activity before that activity is
                // finished, so the user lands on RideActivity rather than on whatever screen lay
                // beneath.
                RideActivity.Open(getActivity());
                getActivity().finish();
            }
        });
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps are ignored, so the Done button is how the user leaves
        // this dialog.
        setCancelable(false);
    }

    public void setDialogResult(OnMyDialogResult dialogResult) {
        mDialogResult = dialogResult;
    }

    public interface OnMyDialogResult {
        void finish(String result, int rideStatus);
    }

}
