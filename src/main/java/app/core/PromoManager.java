/*
 * Eager singleton that shows the ad with id 8 only if one is ready; when that ad is dismissed, the
 * same id is released and loaded again, so a later show can find it ready.
 */
package app.core;

import android.app.Activity;

import com.lovemess.mobile.adslib.guanggao.services.LovAdHuanService;

public class PromoManager {
    private static final PromoManager instance = new PromoManager();

    public static PromoManager getInstance() {
        return instance;
    }

    // shows the interstitial the screens preload, then loads the next one
    public void show(Activity activity) {
        LovAdHuanService.showAdIfReady(8, activity, new AdCallbacks.AdDismissListener() {
            @Override
            public void onDismiss() {
                LovAdHuanService.releaseAd(8);
                LovAdHuanService.loadAd(8);
            }
        });
    }
}
