// Stand-in for the ad library's support service (the library can't be had): an empty service.
package com.lovemess.mobile.adslib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LovSupportService extends Service {
    public static int startMode;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
