/*
 * Shows the driver profile layout; onCreate only sets the content view and adds no behavior.
 */
package com.seltevel.vankuwait.driver.account;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seltevel.vankuwait.R;

public class DriverProfileActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);
    }
}
