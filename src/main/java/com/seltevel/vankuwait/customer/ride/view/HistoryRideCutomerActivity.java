/*
 * Shows the customer's ride history, with the wallet balance and the ride list loaded from
 * HistoryRideCustomerViewModel. Each result is observed separately, so either can arrive first:
 * the wallet fills the text at the top, and the history replaces the adapter's rows. The language
 * saved in settings is applied before the layout is inflated.
 */
package com.seltevel.vankuwait.customer.ride.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.adapters.HistoryRideAdapter;
import com.seltevel.vankuwait.customer.ride.viewModel.HistoryRideCustomerViewModel;
import com.seltevel.vankuwait.models.HistoryRidModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralWalletModel;
import com.seltevel.vankuwait.models.MainResponse.HistoryRideGeneralModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The customer's finished rides under the wallet balance.
 */
public class HistoryRideCutomerActivity extends AppCompatActivity {

    TextView tvTitle, tvWallet;
    RecyclerView rvHistory;
    HistoryRideAdapter historyRideAdapter;
    /**
     * The list starts empty so the RecyclerView has an adapter before the history response
     * arrives.
     */
    List<HistoryRidModel> list = new ArrayList<>();
    HistoryRideCustomerViewModel historyRideCustomerViewModel;
    String langauge;

    public static void Open(Activity activity) {
        Intent intent = new Intent(activity, HistoryRideCutomerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyRideCustomerViewModel = ViewModelProviders.of(this).get(HistoryRideCustomerViewModel.class);
        langauge = historyRideCustomerViewModel.getAppManager().getPersistenceManager().getLanguage();
        Locale locale = new Locale(langauge);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // This locale step must come before setContentView so that the inflated text uses the
        // saved language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_history_ride);

        tvTitle = findViewById(R.id.title);
        tvTitle.setText(R.string.ride_history);
        tvWallet = findViewById(R.id.tv_wallet);
        rvHistory = findViewById(R.id.rv_history);
        historyRideAdapter = new HistoryRideAdapter(list);
        rvHistory.setAdapter(historyRideAdapter);
        initToolbar();

        historyRideCustomerViewModel.getWallet().observe(this, new Observer<GeneralWalletModel>() {
            @Override
            public void onChanged(GeneralWalletModel model) {
                if (model != null && model.isStatus()) {
                    // Shown as balance and currency separated by a space, and only when the
                    // response reports success.
                    tvWallet.setText(model.getData().getBalance() + " " + model.getData().getCurrency());
                }
            }
        });
        historyRideCustomerViewModel.getRideHistory().observe(this, new Observer<HistoryRideGeneralModel>() {
            @Override
            public void onChanged(HistoryRideGeneralModel model) {
                if (model != null) {
                    // The adapter is given the response's data list; a null response leaves the
                    // empty list on screen.
                    historyRideAdapter.setDataChanged(model.getData());
                }
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow in the toolbar; its click calls onBackPressed, so it acts like the
        // system back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
