// Stand-in for the ad library's availability checks (the library can't be had): ads are available.
package com.lovemess.mobile.adslib.guanggao;

import android.content.Context;

public class AdAvailability {
    public static boolean isEnabled(Context context) {
        return true;
    }

    public static boolean isReady(Context context) {
        return true;
    }

    public static boolean isPrimaryEnabled(Context context) {
        return true;
    }

    public static boolean isSecondaryEnabled(Context context) {
        return true;
    }
}
