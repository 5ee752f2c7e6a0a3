/*
 * Shows AboutFragment as the activity's whole content view.
 */
package com.lorsatec.proud.messeger.activity;

import android.os.Bundle;

import app.core.AboutFragment;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, AboutFragment.newInstance()).commit();
        }
    }
}
