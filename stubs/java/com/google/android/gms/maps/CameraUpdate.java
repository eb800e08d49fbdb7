// Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps SDK (play-services-maps cannot run
// here without Google Play services): a camera move; a null zoom or tilt keeps the current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final Float tilt;

    CameraUpdate(LatLng target, Float zoom, Float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }

    CameraPosition apply(CameraPosition current) {
        return new CameraPosition.Builder()
                .target(target)
                .zoom(zoom != null ? zoom : current.zoom)
                .tilt(tilt != null ? tilt : current.tilt)
                .build();
    }
}
