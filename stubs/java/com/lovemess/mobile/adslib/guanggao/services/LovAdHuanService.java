// Stand-in for the ad library's ad slots (the ad service can't be had): a slot is ready after
// loadAd/preloadAd until releaseAd/resetAd; a ready interstitial closes at once; banners show nothing.
package com.lovemess.mobile.adslib.guanggao.services;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

import app.core.AdCallbacks;

public class LovAdHuanService {
    private static final Set<Integer> readySlots = new HashSet<>();

    public static void loadAd(int slot) {
        readySlots.add(slot);
    }

    public static void preloadAd(int slot) {
        loadAd(slot);
    }

    public static void releaseAd(int slot) {
        readySlots.remove(slot);
    }

    public static void resetAd(int slot) {
        releaseAd(slot);
    }

    public static boolean showAdIfReady(int slot, Context context, AdCallbacks.AdDismissListener listener) {
        if (!readySlots.contains(slot)) {
            return false;
        }
        listener.onDismiss();
        return true;
    }

    public static boolean showAd(int slot, Context context, AdCallbacks.AdDismissListener listener) {
        return showAdIfReady(slot, context, listener);
    }

    public static boolean showInterstitial(int slot, Context context, final AdCallbacks.AdCloseListener listener) {
        return showAdIfReady(slot, context, new AdCallbacks.AdDismissListener() {
            @Override
            public void onDismiss() {
                listener.onAdClosed();
            }
        });
    }

    public static void showAd(int slot, ViewGroup container) {
    }

    public static void showAdIn(int slot, ViewGroup container) {
    }
}
