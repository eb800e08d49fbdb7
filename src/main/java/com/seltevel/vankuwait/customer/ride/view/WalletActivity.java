/*
 * Shows the customer's wallet balance and currency in two separate text views, filled from
 * WalletViewModel.getWallet once a successful response arrives. The language stored in settings is
 * applied to the locale first, so the layout and title use it.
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

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.viewModel.WalletViewModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralWalletModel;

import java.util.Locale;

/**
 * The customer's wallet balance and currency.
 */
public class WalletActivity extends AppCompatActivity {

    TextView tvTitle, tvBalance, tvCurrency;
    WalletViewModel walletViewModel;
    String langauge;

    public static void Open(Activity activity) {
        Intent intent = new Intent(activity, WalletActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        walletViewModel = ViewModelProviders.of(this).get(WalletViewModel.class);
        // The default locale and the base context's resources are updated before setContentView,
        // because views already inflated would keep their old text.
        langauge = walletViewModel.getAppManager().getPersistenceManager().getLanguage();
        Locale locale = new Locale(langauge);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_wallet);

        tvTitle = findViewById(R.id.title);
        tvTitle.setText(R.string.wallet);
        tvBalance = findViewById(R.id.tv_balance);
        tvCurrency = findViewById(R.id.tv_currency);
        initToolbar();

        walletViewModel.getWallet().observe(this, new Observer<GeneralWalletModel>() {
            @Override
            public void onChanged(GeneralWalletModel model) {
                // A null or unsuccessful response leaves both fields with whatever the layout
                // shows.
                if (model != null && model.isStatus()) {
                    // The balance is shown on its own here, while the history screen joins it with
                    // the currency in one text.
                    tvBalance.setText(model.getData().getBalance());
                    tvCurrency.setText(model.getData().getCurrency());
                }
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow; the navigation click below calls onBackPressed, so it returns like
        // the back key.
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
