package com.lorsatec.proud.messeger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lovemess.mobile.adslib.guanggao.activities.AdBaseActivity;

public class BaseActivity extends AdBaseActivity {

    // opens a screen, as a new task when the context is no activity
    protected static void startFrom(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
