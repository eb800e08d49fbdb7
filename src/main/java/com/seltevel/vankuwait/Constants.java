/*
 * Shared app constants; the login name and password are read from system properties when the class
 * loads and are null if unset.
 */
package com.seltevel.vankuwait;

public class Constants {

    public static final String USERNAME=System.getProperty("vankuwait.username");
    public static final String PASS=System.getProperty("vankuwait.password");
    public  static final String IMAG_BASIC_URL="http://rides.example/admin/uploads/";
    public static final String NotificationBroadcast = "com.seltevel.uberclone.messageReceived";
}
