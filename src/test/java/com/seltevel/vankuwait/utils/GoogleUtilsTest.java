/*
 * Tests GoogleUtils.decodePoly on an encoded polyline.
 */
package com.seltevel.vankuwait.utils;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.junit.Test;

public class GoogleUtilsTest {

    @Test
    public void decodePolyGivesThePointsOfAnEncodedPolyline() {
        List<LatLng> points = GoogleUtils.decodePoly("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        // The expected points are checked one by one after the count, with a tolerance of 1e-9 on
        // each coordinate.
        double[][] expected = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}};
        assertEquals(3, points.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], points.get(i).latitude, 1e-9);
            assertEquals(expected[i][1], points.get(i).longitude, 1e-9);
        }
    }
}
