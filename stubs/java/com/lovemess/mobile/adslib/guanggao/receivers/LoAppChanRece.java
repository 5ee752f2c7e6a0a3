// Stand-in for the ad library's app-change receiver (the library can't be had): on a package
// added or removed it sends message 8193 to the handler and the listener it was given.
package com.lovemess.mobile.adslib.guanggao.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class LoAppChanRece extends BroadcastReceiver {
    public static final int MSG_APP_CHANGED = 8193;
    private static Handler handler;
    private static Handler.Callback listener;

    public static void setHandler(Handler appHandler) {
        handler = appHandler;
    }

    public static void setListener(Handler.Callback appListener) {
        listener = appListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_APP_CHANGED);
        }
        if (listener != null) {
            listener.handleMessage(Message.obtain(null, MSG_APP_CHANGED));
        }
    }
}
