/*
 * Defines how to find the point a given fraction of the way between two map positions, and gives
 * one great-circle implementation of it.
 */
package com.seltevel.vankuwait.cameraAnimation;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the point at a fraction of the way between two points.
 */
public interface LatLngInterpolator {
    /**
     * With fraction 0 the result is from, and with 1 it is to; values in between move along the
     * chosen path.
     */
    LatLng interpolate(float fraction, LatLng from, LatLng to);

    /**
     * Along the great circle through both points.
     */
    class Spherical implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromLat = Math.toRadians(from.latitude);
            double fromLng = Math.toRadians(from.longitude);
            double toLat = Math.toRadians(to.latitude);
            double toLng = Math.toRadians(to.longitude);
            double sinHalfLat = Math.sin((toLat - fromLat) / 2);
            double sinHalfLng = Math.sin((toLng - fromLng) / 2);
            // Haversine form of the central angle in radians. For example, equator points at
            // longitude 0 and 90 give sinHalfLng = sin(pi/4) and angle = 2·asin(0.7071) = pi/2.
            double angle = 2 * Math.asin(Math.sqrt(sinHalfLat * sinHalfLat
                    + Math.cos(fromLat) * Math.cos(toLat) * sinHalfLng * sinHalfLng));
            double sinAngle = Math.sin(angle);
            // For points that are nearly the same or nearly opposite, the weights below would
            // divide by almost zero, so plain linear blending of the degrees is used.
            if (sinAngle < 1E-6) {
                return new LatLng(from.latitude + (to.latitude - from.latitude) * fraction,
                        from.longitude + (to.longitude - from.longitude) * fraction);
            }
            // Slerp weights. With angle pi/2 and fraction 0.5, a = b = sin(pi/4)/1 ≈ 0.7071.
            double a = Math.sin((1 - fraction) * angle) / sinAngle;
            double b = Math.sin(fraction * angle) / sinAngle;
            double x = a * Math.cos(fromLat) * Math.cos(fromLng) + b * Math.cos(toLat) * Math.cos(toLng);
            double y = a * Math.cos(fromLat) * Math.sin(fromLng) + b * Math.cos(toLat) * Math.sin(toLng);
            double z = a * Math.sin(fromLat) + b * Math.sin(toLat);
            // Converts the unit vector back to degrees; in the example x = y ≈ 0.7071 and z = 0,
            // which gives latitude 0 and longitude 45, and atan2 keeps longitude in -180..180.
            return new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
        }
    }
}
