/*
 * Replaces Android's Geocoder in tests so reverse geocoding always returns one address, whose line
 * is built from the coordinates.
 */
package com.seltevel.vankuwait.customer.ride;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's geocoder in the tests: every point is an address named by its coordinates. */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {
    /**
     * Tests compare screen text with this string.
     */
    public static String line(double lat, double lng) {
        return "Place " + lat + "," + lng;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int maxResults) {
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setAddressLine(0, line(lat, lng));
        List<Address> list = new ArrayList<>();
        list.add(address);
        return list;
    }
}
