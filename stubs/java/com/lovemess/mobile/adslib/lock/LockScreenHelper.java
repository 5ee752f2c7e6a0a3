// Stand-in for the ad library's lock-screen helper (the library can't be had): calls its
// listener when the screen is unlocked (ACTION_USER_PRESENT).
package com.lovemess.mobile.adslib.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenHelper extends BroadcastReceiver {
    public interface Listener {
        void onOpen(Context ctx);
    }

    private static Listener listener;

    public static void setListener(Listener openListener) {
        listener = openListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && listener != null) {
            listener.onOpen(context);
        }
    }
}
