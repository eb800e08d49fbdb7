// Stand-in for com.google.android.gms.maps.model.Polyline of the Google Maps SDK (play-services-maps cannot run
// here without Google Play services): a line kept by the GoogleMap stand-in. The public constructor is the
// stand-in's own (GoogleMap.addPolyline makes them).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
