/*
 * Holds process-wide static device and app details. Model, OS release, time-zone offset and id,
 * language and country are captured once when the class loads. The context, app id, scale, session
 * count and flags are left for other code to set, and the event-parameter and custom-data maps
 * start empty.
 */
package it.dorlatro.sdk.compress;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;


final public class DeviceInfo
{
    public static Context appContext;
    static Integer    sessionCount;
    static Boolean    trackingEnabled;
    public static int sdkVersion;
    static String deviceModel = Build.MODEL;
    static String osVersion   = Build.VERSION.RELEASE;
    /**
     * The offset is in seconds as of class load, so UTC+8 gives 28800.
     */
    static int timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis())/1000;
    static String timeZoneId  = TimeZone.getDefault().getID();
    static String language    = Locale.getDefault().getLanguage();
    static String country     = Locale.getDefault().getCountry();
    public static float  scale;
    public static String appId;
    static String advertisingId = null;
    static boolean loggingEnabled = true;
    public static boolean debugMode = false;

    public static boolean initialized = false;
    static Map eventParams = new HashMap();
    public static Map customData = new HashMap();

}
