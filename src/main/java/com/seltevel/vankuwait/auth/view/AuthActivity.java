package com.seltevel.vankuwait.auth.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seltevel.vankuwait.R;

/**
 * Hosts the auth fragments in a NavHostFragment (graph nav_auth, start destination LoginFragment).
 */
public class AuthActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
    }
}
