/*
 * Holds process-wide static settings: a shared prefix, endpoint strings assembled once from
 * decoded pieces when the class loads, mutable device and session values, counters, an analytics
 * Tracker and two Context references. No methods act on these fields; other code reads and assigns
 * them directly, so their values last only as long as the process.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.lovemess.mobile.adslib.StringDecoder;

public class AnalyticsConfig {

    public static Context context = null;

    /**
     * This must stay declared above the three URLs that use it, because a forward reference to it
     * in their initializers would not compile.
     */
    private static final String keyPrefix = StringDecoder.decode("");

    /**
     * Each of these three is built as a decoded part, then the shared prefix, then another decoded
     * part, all evaluated once at class initialization.
     */
    public static final String baseUrl = StringDecoder.decode("") + keyPrefix + StringDecoder.decode("");
    public static final String apiUrl = StringDecoder.decode("") + keyPrefix + StringDecoder.decode("");
    public static final String pingUrl = StringDecoder.decode("") + keyPrefix + StringDecoder.decode("");

    public static final String bannerUrl = StringDecoder.decode("");
    public static final String interstitialUrl = StringDecoder.decode("");
    public static final String nativeUrl = StringDecoder.decode("");
    public static final String videoUrl = StringDecoder.decode("");
    public static final String trackingUrl = StringDecoder.decode("");
    public static final String clickUrl = StringDecoder.decode("");
    public static final String impressionUrl = StringDecoder.decode("");
    public static final String errorUrl = StringDecoder.decode("");
    public static final String configUrl = StringDecoder.decode("");
    public static final String reportUrl = StringDecoder.decode("");

    /**
     * These start as empty strings rather than null, so string operations on them before any
     * assignment do not throw a NullPointerException.
     */
    public static String userAgent = "";
    public static String deviceId = "";
    public static String appKey = "";
    public static String packageLabel = "";

    public static int launchCount = 0;
    public static int retryCount = 0;
    public static String sessionToken = "";

    // Google Analytics tracker
    public static Tracker analyticsTracker;

    /**
     * Like context above, this starts as null and is not assigned here, so it must be set before
     * anything reads it.
     */
    public static Context appContext;

}
