package com.seltevel.vankuwait.services;

/**
 * Only the type of RideActivity's and DriverRideActivity's unused gpsTracker fields.
 */
public class GpsTracker {
}
