/*
 * Full-screen dialog that shows a driver's name and photo and collects a star rating and an
 * optional comment, reporting them through OnMyDialogResult. open() packs the name and image URL
 * into the arguments and shows the fragment at once, and onCreateView reads them back and wires
 * the buttons. The listener is only read when a button is clicked, so setDialogResult can be
 * called after open() returns. Rate passes the comment and the rating and leaves the dialog shown,
 * while Cancel notifies and then dismisses.
 */
package com.seltevel.vankuwait.dailogs.driver;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.seltevel.vankuwait.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RateDriverDailog  extends DialogFragment {

    TextView tvdriverName;
    TextInputEditText edComments;
    Button btnRate,btnCancel;
    CircleImageView imgDriver;
    TextInputLayout edcommentsLayout;
    RatingBar rating;
    float currentRating;

    private String driverName,driverImagUrl,commnets;

    public Dialog d;

    OnMyDialogResult mDialogResult; // the callback instance
    private float rider_rating;

    /**
     * finish receives an empty string when the comment field is empty, and the bar's value cut
     * down to a whole number; cancel is called before the dialog is dismissed.
     */
    public interface OnMyDialogResult{
        void finish(String comment,int rating);
        void cancel();
    }


    /**
     * showNow runs the fragment transaction right away, so the views already exist when the
     * fragment is returned.
     */
    public static RateDriverDailog open(FragmentManager fm,String drivername,String driverImg) {

        RateDriverDailog f = new RateDriverDailog();

        Bundle args = new Bundle();
        args.putString("DriverName", drivername);
        args.putString("driverImg", driverImg);
        f.setArguments(args);

        f.showNow(fm, "rateDriver");

        return f;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.rate_driver_dialog, container, false);

        tvdriverName = view.findViewById(R.id.tv_driver_name);
        edComments = view.findViewById(R.id.ed_coments);
        btnRate = view.findViewById(R.id.btn_rate_now);
        btnCancel = view.findViewById(R.id.btn_cancel);
        imgDriver = view.findViewById(R.id.circleImageView);
        edcommentsLayout = view.findViewById(R.id.ed_comments_layout);
        rating = view.findViewById(R.id.ratingBar);
        // With no arguments the name and URL stay null, so the title is blank and the placeholder
        // icon is used.
        if (getArguments() != null) {
            driverName = getArguments().getString("DriverName");
            driverImagUrl = getArguments().getString("driverImg");
        }

        tvdriverName.setText(driverName);
        // A null or empty URL falls back to the bundled user icon instead of starting a Glide
        // load.
        if (driverImagUrl != null && !driverImagUrl.equals("")){
            Glide.with(getContext()).load(driverImagUrl).into(imgDriver);
        }else {
            imgDriver.setImageResource(R.drawable.ic_user);
        }

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only a field of length zero counts as empty here; whitespace-only text goes to
                // the else branch and is sent unchanged.
                if (edComments.getText().length() == 0) {
                    commnets = "";

                    if (mDialogResult != null) {
                        // The cast truncates, so a half-star rating of 3.5 is reported as 3.
                        mDialogResult.finish(commnets,(int)rating.getRating());
                    }

                }else{

                    if (mDialogResult != null){
                        mDialogResult.finish(edComments.getText().toString(),(int)rating.getRating());
                    }

                }




            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mDialogResult != null) {
                    mDialogResult.cancel();
                }
                dismiss();

            
            }
        });

        edComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Trimming means a comment of only spaces also disables Rate and shows the error;
                // the button starts enabled until the text is first edited.
                if (edComments.getText().toString().trim().isEmpty()) {

                    edcommentsLayout.setError("Please Enter Your Comments");
                    edComments.requestFocus();
                    btnRate.setEnabled(false);

                } else {
                    btnRate.setEnabled(true);

                }

            }

        });

        // Turning off cancel means the back key and outside taps do not close the dialog, so only
        // the Cancel button closes it.
        setCancelable(false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The dialog window exists by onStart, so this is where it is stretched to fill the
            // screen in both directions.
            dialog.getWindow().setLayout(width, height);
        }
    }

    public void setDialogResult(OnMyDialogResult dialogResult){
        mDialogResult = dialogResult;
    }

}
