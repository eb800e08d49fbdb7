/*
 * Shows two checkboxes for choosing the app language, with one pre-checked from the language code
 * held by the persistence manager. onCreate first applies that stored code as the default locale
 * and as the base context's resource configuration, and only then inflates the layout, so its
 * strings resolve in that language. Tapping either box saves "en" or "ar" and passes this activity
 * to SplashActivity.Open.
 */
package com.seltevel.vankuwait.customer.ride.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.SplashActivity;
import com.seltevel.vankuwait.managers.AppManager;

import java.util.Locale;

public class ChangeLanguageActivity extends AppCompatActivity {
    CheckBox cbArabic;

    CheckBox cbEnglish;
    TextView tvTitle;
    private MyApplication myApplication = MyApplication.getContext();
    private AppManager appManager;
    String langauge;
    /**
     * Starts this screen with FLAG_ACTIVITY_CLEAR_TOP and then finishes the calling activity.
     */
    public static void Open(Activity activity)
    {
        Intent intent = new Intent(activity,ChangeLanguageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = new AppManager(myApplication);
        langauge =appManager.getPersistenceManager().getLanguage();
        Locale locale = new Locale(langauge);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Must run before setContentView, because resources loaded earlier would keep the previous
        // locale.
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_change_language);
        iniUI();
        tvTitle.setText(R.string.choose_language);


        langauge = appManager.getPersistenceManager().getLanguage();
        // Only the exact code "en" checks English; any other stored code, such as "ar", checks
        // Arabic.
        if(langauge.equals("en")) {
            cbEnglish.setChecked(true);
            cbArabic.setChecked(false);
        }
        else {
            cbArabic.setChecked(true);
            cbEnglish.setChecked(false);
        }

        cbEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box's own checked state is not read; each tap saves the fixed code for that
                // box.
                appManager.getPersistenceManager().saveLangaug("en");
                SplashActivity.Open(ChangeLanguageActivity.this);
            }
        });

        cbArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appManager.getPersistenceManager().saveLangaug("ar");
                SplashActivity.Open(ChangeLanguageActivity.this);
            }
        });



    }

    private void iniUI() {
        cbArabic = findViewById(R.id.cb_arabic);
        cbEnglish = findViewById(R.id.cb_english);
        tvTitle = findViewById(R.id.title);

    }
}
