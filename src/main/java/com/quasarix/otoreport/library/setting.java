package com.quasarix.otoreport.library;

import android.content.Context;

/**
 * The app's settings. baseUrl is the one setting that says where the app's server is; the other
 * addresses follow from it. For runs and tests it points at this machine.
 */
public class setting {
    public static String baseUrl = "http://127.0.0.1:18080";
    public static String apiUrl = baseUrl + "/api";
    public static String serverUrl = baseUrl + "/upload";
    public static String authKey = "otr";
    public static String appName = "OtoReport";
    public static String appVersion = "10.37";
    public static String appType = "1";
    public static String clientKey = "OtoReportClientKey";
    public static String clientId = "otoreport";
    public static String clientCode = "OTR";

    public setting(Context context) {
    }
}
