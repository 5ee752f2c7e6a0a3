/*
 * Splash screen that shows ad slot 34 in a container, starts LovSupportService and loads ad slot
 * 7. Its handler polls every 200 ms while LockState is pending. Once the lock state is no longer
 * pending, it schedules navigation one second later, showing slot 7 first when ready; if 60 s
 * pass, it goes straight to MainActivity.
 */
package com.lorsatec.proud.messeger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsatec.proud.messeger.R;
import com.lorsatec.proud.messeger.StatEvents;
import com.lorsatec.proud.messeger.StringDecoder;
import com.lovemess.mobile.adslib.LovSupportService;
import com.lovemess.mobile.adslib.guanggao.LocInfoBean;
import com.lovemess.mobile.adslib.guanggao.services.LovAdHuanService;
import com.lovemess.mobile.adslib.lock.LockState;

import app.core.AdCallbacks;
import app.core.LaunchTimeStore;
import app.core.PageTracker;
import app.core.StatLogger;
import app.core.VersionInfo;

public class SplashActivity extends BaseActivity {
    private LocInfoBean locInfoBean;
    private long startTime;
    private FrameLayout adContainer;
    private String TAG = SplashActivity.class.getSimpleName();
    /**
     * Each message moves the flow forward: after 60000 ms it gives up and opens MainActivity;
     * while the lock state is pending it checks again in 200 ms, about 300 times at most over that
     * minute; otherwise it clears pending messages and schedules navigation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long currTime = System.currentTimeMillis();
            if (startTime != 0 && currTime - startTime > 60000) {
                handler.removeCallbacksAndMessages(null);
                startMainActivity();
            } else if (LockState.isPending(getApplicationContext())) {
                handler.sendEmptyMessageDelayed(1, 200);
            } else {
                handler.removeCallbacksAndMessages(null);
                scheduleNavigation("", true);
            }
        }
    };
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (StringDecoder.decode("").equals(cachedToken)) {
            LaunchTimeStore.save(getApplicationContext(), System.currentTimeMillis());
        }
    }
    private String cachedToken;
    @Override
    public int getPrimaryColor() {
        return R.color.colorPrimaryDark;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            LovAdHuanService.loadAd(34);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setContentView(R.layout.activity_launcher);
        }
        adContainer = findViewById(R.id.ad_container);
        locInfoBean = new LocInfoBean(this);
        StatLogger.log(StatEvents.SPLASH_SHOWN);
        if (StringDecoder.decode("").equals(cachedToken)) {
            LaunchTimeStore.save(getApplicationContext(), System.currentTimeMillis());
        }
        if (savedInstanceState != null) {
            String wasIgnored = savedInstanceState.getString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(wasIgnored) && wasIgnored.equals(StringDecoder.decode(""))) {
                startMainActivity();
            }
        }
        TextView v = findViewById(R.id.app_version);
        v.setText(VersionInfo.getVersionText());
        startSupportService("", 1, 200.0);
    }

    public void onResume() {
        super.onResume();
        try {
            PageTracker.track(TAG);
            LovAdHuanService.showAdIn(34, adContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Finishing the splash keeps Back from returning to it from MainActivity.
     */
    private void startMainActivity() {
        StatLogger.log(StatEvents.SPLASH_DONE);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * The string and double arguments and the message's what value are not used. startMode is set
     * before startService so the service reads it. startTime is set before the first message, so
     * the 60 s timeout is measured from here.
     */
    private synchronized void startSupportService(String arg, int mode, double delay) {
        Intent intent = new Intent(this, LovSupportService.class);
        LovSupportService.startMode = mode;
        startService(intent);
        LovAdHuanService.loadAd(7);
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessage(200);
    }

    private void scheduleNavigation(final String res, boolean shouldPreload) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isFinishing check keeps a delayed run from opening MainActivity after the
                // splash has already closed.
                if (!isFinishing()) {
                    if (!TextUtils.isEmpty(cachedToken)) {
                        startMainActivity();
                    } else if (!LovAdHuanService.showAdIfReady(7, getApplicationContext(), new AdCallbacks.AdDismissListener() {
                        @Override
                        public void onDismiss() {
                            startMainActivity();
                        }
                    })) {
                        startMainActivity();
                    }
                }
            }
        }, 1000);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Dropping pending messages stops both polling and any delayed navigation from running
            // after the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        try {
            LovAdHuanService.releaseAd(7);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LovAdHuanService.releaseAd(34);
        super.onDestroy();
    }
}
