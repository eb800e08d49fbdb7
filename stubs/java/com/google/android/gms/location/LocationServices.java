// Stand-in for com.google.android.gms.location.LocationServices of fused location (play-services-location
// answers "API not available" here without Google Play services).
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
