package com.seltevel.vankuwait;

public class Constants {

    public static final String USERNAME="sample_user";
    public static final String PASS="PASSWORD_PLACEHOLDER";
    public  static final String IMAG_BASIC_URL="http://rides.example/admin/uploads/";
    public static final String NotificationBroadcast = "com.seltevel.uberclone.messageReceived";
}
