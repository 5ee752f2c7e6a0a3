/*
 * Robolectric tests of the settings tab and of the screens that broadcasts open. The notification
 * switch must cancel and repost notification 1002, swap its icon and store its state under
 * MainActivity.notificationPrefKey, and later MainActivity instances must obey that stored state.
 * The feedback and privacy rows must start mailto and view intents. Screen unlock and package
 * added broadcasts must open StatisticResultActivity with codes 48 and 50.
 */
package com.lorsatec.proud.messeger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatec.proud.messeger.R;
import com.lorsatec.proud.messeger.statistic.StatisticResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndResultTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void notificationSwitchTurnsTheNotificationOffAndOnAndMainFollowsIt() {
        MainActivity main = settingsTab();
        // The notification is expected as soon as the main screen is set up with the preference
        // still unset.
        Notification posted = shadowOf(notifications).getNotification(1002);
        assertEquals("Launch Stats is running", shadowOf(posted).getContentTitle().toString());
        // tv_verson_number shows the bare version name, without the prefix the splash adds.
        assertEquals("1.0", ((TextView) main.findViewById(R.id.tv_verson_number)).getText().toString());
        ImageView notificationSwitch = (ImageView) main.findViewById(R.id.notification_switch);
        assertEquals(R.mipmap.swich_on, shadowOf(notificationSwitch.getDrawable()).getCreatedFromResId());

        notificationSwitch.performClick();
        // A size of 0 shows the switch cancelled the notification rather than replacing it.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(R.mipmap.swich_off, shadowOf(notificationSwitch.getDrawable()).getCreatedFromResId());
        // The default of true in this read makes the assertion fail if nothing was stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(MainActivity.notificationPrefKey, true));
        // A fresh main screen must respect the stored off state and post nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, shadowOf(notifications).size());

        // Clicking the same switch again, on the first activity, turns the notification back on.
        notificationSwitch.performClick();
        assertNotNull(shadowOf(notifications).getNotification(1002));
        assertEquals(R.mipmap.swich_on, shadowOf(notificationSwitch.getDrawable()).getCreatedFromResId());
        // Cancelling by hand shows that the next setup reposts the notification from the stored on
        // state, not that it merely survived.
        notifications.cancelAll();
        settingsTab();
        assertNotNull(shadowOf(notifications).getNotification(1002));
        // A third main screen is built to check that its switch reads the on state from
        // preferences.
        ImageView shown = (ImageView) settingsTab().findViewById(R.id.notification_switch);
        assertEquals(R.mipmap.swich_on, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void feedbackAndPrivacyStartTheirIntents() {
        MainActivity main = settingsTab();
        // Drops the activities started during setup so the next reads are the intents the clicks
        // start.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.rl_feedback).performClick();
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        // Only the scheme is checked; the address is not part of the assertion.
        assertEquals("mailto", feedback.getData().getScheme());
        main.findViewById(R.id.rl_privacy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void unlockAndAppChangeOpenTheResultScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the activities started during setup so the next read comes from the broadcast.
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // sendBroadcast queues delivery on the main looper, so idle runs the receiver before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertResultScreen(shadowOf(app).getNextStartedActivity(), 48);

        // Robolectric registers manifest receivers by their actions alone, so the package: data is left out
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        shadowOf(Looper.getMainLooper()).idle();
        // 50 is the same code that StatisticsFragment.StatisticsCallback passes for its message.
        assertResultScreen(shadowOf(app).getNextStartedActivity(), 50);
    }

    private void assertResultScreen(Intent intent, int code) {
        assertEquals(StatisticResultActivity.class.getName(), intent.getComponent().getClassName());
        // The literal "code" must match StatisticResultActivity's extra key; a missing extra reads
        // as 0 and fails the comparison.
        assertEquals(code, intent.getIntExtra("code", 0));
        StatisticResultActivity result = Robolectric.buildActivity(StatisticResultActivity.class, intent).setup().get();
        // A missing fragment gives null here, and the test then fails on the isAdded call.
        assertTrue(result.getSupportFragmentManager().findFragmentById(R.id.statistic_container).isAdded());
    }

    private MainActivity settingsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Page 2 is the settings tab; idle runs the work the page change posted before its views
        // are used.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
