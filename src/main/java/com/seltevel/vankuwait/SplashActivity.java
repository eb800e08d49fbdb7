package com.seltevel.vankuwait;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seltevel.vankuwait.auth.view.AuthActivity;
import com.seltevel.vankuwait.customer.ride.view.RideActivity;
import com.seltevel.vankuwait.driver.ride.DriverRideActivity;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.AccountModel;

import java.util.Locale;

/**
 * Launcher. Applies the saved language, then opens the auth screens or the home screen of the
 * logged-in account.
 */
public class SplashActivity extends AppCompatActivity {
    private MyApplication myApplication = MyApplication.getContext();
    private AppManager appManager;

    /**
     * Restarts the app from here on a fresh task, as after a language change or a sign-out.
     */
    public static void Open(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens the home screen of the account's kind and finishes the caller.
     */
    public static void OpenHome(Activity activity, AccountModel accountModel) {
        if ("driver".equals(accountModel.getUserType())) {
            DriverRideActivity.Open(activity);
        } else {
            RideActivity.Open(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = new AppManager(myApplication);
        Locale locale = new Locale(appManager.getPersistenceManager().getLanguage());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        AccountModel accountModel = appManager.getPersistenceManager().getLoggedInUser();
        if (!appManager.getPersistenceManager().getlogged() || accountModel == null) {
            startActivity(new Intent(this, AuthActivity.class));
            finish();
        } else {
            OpenHome(this, accountModel);
        }
    }
}
