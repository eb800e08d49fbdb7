// Stand-in for com.google.android.gms.location.LocationRequest of fused location (play-services-location answers
// "API not available" here without Google Play services). The app uses it as a field type only.
package com.google.android.gms.location;

public class LocationRequest {
}
