package com.lorsatec.proud.messeger.activity;

import com.lovemess.mobile.adslib.guanggao.activities.AdBaseActivity;

public class BaseActivity extends AdBaseActivity {

}
