// Stand-in for the ad library's location info (the library can't be had): holds nothing.
package com.lovemess.mobile.adslib.guanggao;

import android.content.Context;

public class LocInfoBean {
    public LocInfoBean(Context context) {
    }
}
