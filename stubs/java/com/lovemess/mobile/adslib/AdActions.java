// Stand-in for the ad library's feedback and privacy actions (the library can't be had):
// an e-mail intent with no address and a view intent with no page.
package com.lovemess.mobile.adslib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AdActions {
    public static void openFeedback(Context context) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
    }

    public static void openPrivacyPolicy(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
