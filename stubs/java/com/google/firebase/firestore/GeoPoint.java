// Stand-in for com.google.firebase.firestore.GeoPoint of Cloud Firestore (firebase-firestore, not served).
package com.google.firebase.firestore;

public class GeoPoint {
    private final double latitude;
    private final double longitude;

    /**
     * No range check here; Firestore's GeoPoint throws beyond ±90 latitude or ±180 longitude.
     */
    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "GeoPoint(" + latitude + ", " + longitude + ")";
    }
}
