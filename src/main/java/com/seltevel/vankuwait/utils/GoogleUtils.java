/*
 * Two map helpers. The instance method asks the platform Geocoder for the address at a point,
 * using the Context given to the constructor. The static method turns an encoded polyline into
 * LatLng points and keeps no state.
 */
package com.seltevel.vankuwait.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding and decoding of Google's encoded polylines.
 */
public class GoogleUtils {
    private Context context;

    public GoogleUtils(Context context) {
        this.context = context;
    }

    /**
     * First reverse-geocoding match, or null when there is none or the lookup fails.
     */
    public Address getLoctionAddress(LatLng latLng) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // A blocking lookup that can use the network, so avoid calling it on the main thread;
            // it asks for at most one result.
            List<Address> listAddresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (listAddresses != null && listAddresses.size() > 0) {
                return listAddresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the encoded polyline format (points of the route, 5 decimal places).
     */
    public static List<LatLng> decodePoly(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // Each point is two values, latitude then longitude, each stored as a change from the
        // previous point. lat and lng accumulate those changes into absolute values. An empty
        // string gives an empty list.
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b;
                int shift = 0;
                int result = 0;
                do {
                    // Each character minus 63 gives five data bits plus the 0x20 continuation bit.
                    // For example, 'A' is 65, so b = 2, result = 2, and the loop stops.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit is the sign: a result of 2 gives a delta of 1, while a result of
                // 1 gives ~0, which is -1.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Dividing by 1E5 restores degrees, so an accumulated lat of 1 becomes 0.00001.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
