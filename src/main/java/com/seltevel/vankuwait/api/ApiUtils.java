package com.seltevel.vankuwait.api;

public class ApiUtils {

    // The server addresses are settings (system properties); the given addresses are the defaults.
    public static final String BASE_URL = System.getProperty("vankuwait.base_url", "http://rides.example");
    public static final String MAP_BASE_URL = System.getProperty("vankuwait.map_base_url", "https://maps.googleapis.com/");
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
}
