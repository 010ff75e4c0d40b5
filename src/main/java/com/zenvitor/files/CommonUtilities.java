/*
 * Holds static string constants shared across the app: a web service base address, messaging keys
 * and action names, and the app name.
 */
package com.zenvitor.files;

public class CommonUtilities {

    public static final String SERVER_URL = " http://www.appserver.example/mobile_app/index.php/webservices/";
    public static final String APP_GCM_SENDER_ID_KEY = "YOUR_GCM_SENDER_ID";
    public static final String gcmMsgAction = "GCM_MSG_ACTION";
    public static final String gcmMsgKey = "GCM_MSG";
    public static final String app_name = "PassengerApp";
}
