// Stand-in for the ad library's lock state (the library can't be had): no lock screen is pending.
package com.lovemess.mobile.adslib.lock;

import android.content.Context;

public class LockState {
    public static boolean isPending(Context context) {
        return false;
    }
}
