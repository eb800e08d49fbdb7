// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of the Google Maps SDK (play-services-maps
// cannot run here without Google Play services): a marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
