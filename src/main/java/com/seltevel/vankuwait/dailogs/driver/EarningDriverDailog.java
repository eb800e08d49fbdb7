/*
 * Shows the driver's earnings as a full-screen dialog. A RecyclerView backed by an EarningsAdapter
 * receives each non-null result of getEarnings from the activity-scoped HistoryViewModel, and a
 * wallet line is read from the persistence manager. Before inflating, it applies the stored
 * language as the default locale and as the base context's resource configuration, so the layout's
 * strings resolve in that language.
 */
package com.seltevel.vankuwait.dailogs.driver;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.adapters.EarningsAdapter;
import com.seltevel.vankuwait.driver.viewModel.HistoryViewModel;
import com.seltevel.vankuwait.models.EarningModel;
import com.seltevel.vankuwait.models.MainResponse.EarningsGeneralModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EarningDriverDailog extends DialogFragment {
    public Dialog d;
    Button btnRate;
    ImageView imgBack;
    OnMyDialogResult mDialogResult; // the callback
    /**
     * Starts empty and is handed to the adapter, so the list shows no rows until the first
     * earnings response arrives.
     */
    List<EarningModel> list = new ArrayList<>();

    EarningsAdapter earningsAdapter;
    RecyclerView rvEarnings;
    HistoryViewModel historyViewModel;
    TextView tvWallet;
String langauge;


    /**
     * Builds an EarningDriverDailog with DriverName, driverImg and driverRating arguments and shows
     * it under the tag "rateDriver".
     */
    public static EarningDriverDailog open(FragmentManager manager, String name, String img,
            float rating) {
        final EarningDriverDailog dialog = new EarningDriverDailog();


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
        // Scoped to the activity, so this dialog shares its HistoryViewModel instance with the
        // host and its other fragments.
        historyViewModel = ViewModelProviders.of(getActivity()).get(HistoryViewModel.class);
        langauge = historyViewModel.getAppManager().getPersistenceManager().getLanguage();
        Locale locale = new Locale(langauge);
        // Locale.setDefault changes the default for the whole process, not just this dialog.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // This must run before the inflate below; otherwise the layout resolves strings in the
        // previous locale.
        getActivity().getBaseContext().getResources().updateConfiguration(config,
                getActivity().getBaseContext().getResources().getDisplayMetrics());
        View view = inflater.inflate(R.layout.earnings_driver_dialog, container, false);


        rvEarnings = view.findViewById(R.id.rv_earnings);
        tvWallet = view.findViewById(R.id.tv_wallet);
        imgBack = view.findViewById(R.id.img_back);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // setHasFixedSize tells the RecyclerView that content changes will not change its own
        // size.
        rvEarnings.setHasFixedSize(true);
        earningsAdapter = new EarningsAdapter(list, getContext());
        rvEarnings.setAdapter(earningsAdapter);
        // The dialog is the lifecycle owner, so this observer goes with it. A null response keeps
        // the current rows.
        historyViewModel.getEarnings().observe(this, (new Observer<EarningsGeneralModel>() {
            @Override
            public void onChanged(EarningsGeneralModel earningsGeneralModel) {
                if (earningsGeneralModel != null) {
                    earningsAdapter.setDataChanged(earningsGeneralModel.getData());
                }
            }
        }));
        // The wallet value and currency are joined by one space. For example, 15 and KWD give "15
        // KWD". The value is read once when the view is created and is not refreshed later.
        tvWallet.setText(historyViewModel.getAppManager().getPersistenceManager().getWallet()+" "+historyViewModel.getAppManager().getPersistenceManager().getCurrency());
        // By the time onCreateView runs, the dialog already exists, so these calls act on its
        // window. The transparent background lets the layout's own background show through.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside the window close the dialog.
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is stretched to full screen only once it exists. The null check covers
            // use without a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    public void setDialogResult(OnMyDialogResult dialogResult) {
        mDialogResult = dialogResult;
    }

    public interface OnMyDialogResult {
        void finish();
    }
}
