// Stand-in for com.google.android.gms.maps.model.Marker of the Google Maps SDK (play-services-maps cannot run
// here without Google Play services): a marker kept by the GoogleMap stand-in. The public constructor is the
// stand-in's own (GoogleMap.addMarker makes them).
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
