package com.seltevel.vankuwait.api;

public class ApiUtils {

    public static final String BASE_URL = "http://rides.example";
    public static final String MAP_BASE_URL = "https://maps.googleapis.com/";
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
}
