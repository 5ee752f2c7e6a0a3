/*
 * Screen that hosts StatisticsFragment next to an ad container and ties an ad's lifetime to its
 * own. The code extra names the ad, which is loaded on create, shown on every resume and released
 * on destroy.
 */
package com.lorsatec.proud.messeger.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lorsatec.proud.messeger.R;
import com.lorsatec.proud.messeger.activity.BaseActivity;
import com.lovemess.mobile.adslib.guanggao.services.LovAdHuanService;

import app.core.StatisticsFragment;

public class StatisticResultActivity extends BaseActivity {
    private static final String EXTRA_CODE = "code";
    private int code;
    private FrameLayout adContainer;

    public static void start(Context context, int code) {
        Intent intent = new Intent(context, StatisticResultActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        startFrom(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic_result);
        // A missing extra gives 0, which is then passed unchanged to the ad calls.
        code = getIntent().getIntExtra(EXTRA_CODE, 0);
        adContainer = findViewById(R.id.ad_container);
        LovAdHuanService.loadAd(code);
        // On recreation the fragment manager restores the fragment, so it is added only on the
        // first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.statistic_container, StatisticsFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad is shown again after the user returns from another
        // screen.
        LovAdHuanService.showAd(code, adContainer);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the load in onCreate for the same code.
        LovAdHuanService.releaseAd(code);
        super.onDestroy();
    }
}
