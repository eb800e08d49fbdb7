package com.seltevel.vankuwait.models;

import java.io.Serializable;

/**
 * Ride detail handed to DriverRideActivity.Open as the "rideDetail" extra.
 */
public class NotificationModel implements Serializable {
}
