/*
 * Robolectric tests of the launch path and the main screen. The splash must show the version text
 * and, after two seconds, start MainActivity and finish. MainActivity must offer three tabs with
 * custom title and icon views, colour the selected title white and the others grey, and show a
 * usage access dialog only when the settings screen exists and access is not granted.
 */
package com.lorsatec.proud.messeger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatec.proud.messeger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashOpensMainScreenWithThreeTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The same text VersionInfo.getVersionText() builds.
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());
        // Fakes two seconds on the paused main looper so the splash's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself so it is not left underneath the main screen.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.table_layout);
        assertEquals(3, tabs.getTabCount());
        // The first tab is selected on launch.
        assertEquals(0, tabs.getSelectedTabPosition());
        String[] titles = {"Statistics", "Free apps", "Settings"};
        for (int i = 0; i < 3; i++) {
            TextView title = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.txt_title);
            ImageView icon = (ImageView) tabs.getTabAt(i).getCustomView().findViewById(R.id.img_title);
            assertEquals(titles[i], title.getText().toString());
            // getCreatedFromResId checks that the drawable came from the resource at the same
            // index in MainActivity.tabIcons.
            assertEquals(MainActivity.tabIcons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void selectedTabIsWhiteAndTheOthersGrey() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.table_layout);
        // Before any change, tab 0 is selected and white.
        assertEquals(Color.WHITE, titleColor(tabs, 0));
        // Selecting tab 2 must turn tab 0 grey and leave tab 1 grey, so both the previously
        // selected tab and an untouched tab are checked.
        tabs.getTabAt(2).select();
        assertEquals(Color.GRAY, titleColor(tabs, 0));
        assertEquals(Color.GRAY, titleColor(tabs, 1));
        assertEquals(Color.WHITE, titleColor(tabs, 2));
    }

    @Test
    public void usageAccessDialogOnlyWhenSettingsExistAndAccessIsMissing() {
        // By default the shadow package manager resolves no usage access settings activity, so no
        // dialog may appear.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull("the device has no usage access settings", ShadowDialog.getLatestDialog());

        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        // Registers an activity for the settings intent so that the usage access settings screen
        // counts as present.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Grants access through the shadow app ops manager, using the same op, uid and package
        // that StatisticService.hasUsageAccess checks.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Still null because no dialog has been shown so far in this test.
        assertNull("access is granted", ShadowDialog.getLatestDialog());

        // MODE_IGNORED is not MODE_ALLOWED, so access counts as missing and the dialog must now
        // appear.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static int titleColor(TabLayout tabs, int position) {
        // getCurrentTextColor resolves the colour for the view's current state, so this reads the
        // colour actually drawn.
        return ((TextView) tabs.getTabAt(position).getCustomView().findViewById(R.id.txt_title)).getCurrentTextColor();
    }
}
