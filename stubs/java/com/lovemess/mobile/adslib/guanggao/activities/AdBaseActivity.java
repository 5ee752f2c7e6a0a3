// Stand-in for the ad library's base activity (the library can't be had): a plain AppCompatActivity.
package com.lovemess.mobile.adslib.guanggao.activities;

import android.support.v7.app.AppCompatActivity;

public class AdBaseActivity extends AppCompatActivity {
    public int getPrimaryColor() {
        return android.R.color.black;
    }
}
