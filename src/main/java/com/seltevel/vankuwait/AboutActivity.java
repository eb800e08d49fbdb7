/*
 * Screen with three information links. After inflating its layout it finds the title and the three
 * text views, sets up the toolbar, then wires each link to open its own screen: PrivacyPolicy,
 * TermsAndCondition or AboutUs, each through its static Open helper. The toolbar's navigation
 * arrow goes back.
 */
package com.seltevel.vankuwait;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class AboutActivity extends AppCompatActivity {

    TextView tvTitle,tvterms,tvPrivacy,tvAbout;

    /**
     * Starts this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void Open(Activity activity) {
        Intent i = new Intent(activity, AboutActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Must run after setContentView and before initClickListner, because the listeners are set
        // on the views this looks up; otherwise those fields would still be null.
        iniUI();
        initToolbar();
        initClickListner();
    }

    private void initClickListner() {
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicy.Open(AboutActivity.this);
            }
        });

        tvterms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TermsAndCondition.Open(AboutActivity.this);
            }
        });
        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutUs.Open(AboutActivity.this);
            }
        });
    }


    private void iniUI() {
        tvTitle = findViewById(R.id.title);
        tvTitle.setText(R.string.about_us);

        tvterms = findViewById(R.id.tv_terms);
        tvAbout = findViewById(R.id.tv_about);
        tvPrivacy = findViewById(R.id.tv_privacy);


    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Non-null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.super.onBackPressed();
            }
        });

    }

}
