/*
 * Robolectric tests for the launch-statistics screens. Before each test three packages with fixed
 * labels are installed, and each test writes the watched-package set into default shared
 * preferences before it builds StatisticService, MainActivity, AppUsageActivity or AboutActivity.
 * Usage events, the app-ops mode, launcher resolution and the main looper are all driven through
 * shadows of the one shared Application. The tests then check the statistics rows, the
 * UsageDatabase records and the preferences. Preferences and app-ops must be set before the
 * service or activity is built, because those read them on creation or on their first pass.
 */
package com.lorsatec.proud.messeger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatec.proud.messeger.R;
import com.lorsatec.proud.messeger.StatisticService;
import com.lorsatec.proud.messeger.UsageDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.core.StatisticsFragment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private static final String ALPHA = "org.example.alpha";
    private static final String BETA = "org.example.beta";
    /**
     * ALPHA and BETA are the watched packages. OTHER ("Cam") is installed but is never put in the
     * watched set, so its events must not produce a row.
     */
    private static final String OTHER = "org.example.other";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This runs before every test, so all three labels are available both to the statistics rows
     * and to the app picker's search.
     */
    @Before
    public void installApps() {
        install(ALPHA, "Alpha Notes");
        install(BETA, "Beta Radio");
        install(OTHER, "Cam");
    }

    @Test
    public void launchesFromUsageEventsShowOnTheStatisticsTab() throws InterruptedException {
        watch(ALPHA, BETA);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access is granted through app-ops for this app's uid, so the service reads usage
        // events. The tap test sets MODE_IGNORED instead.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The service starts with startId 1. Idling the looper lets its first read finish, so the
        // events added below are all newer than that read.
        Robolectric.buildService(StatisticService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        long now = System.currentTimeMillis(); // the service has read the events until now
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        int foreground = UsageEvents.Event.MOVE_TO_FOREGROUND;
        shadowOf(usage).addEvent(ALPHA, now + 1, foreground);
        shadowOf(usage).addEvent(ALPHA, now + 2, foreground); // another screen of the same app
        shadowOf(usage).addEvent(BETA, now + 3, foreground);
        shadowOf(usage).addEvent(OTHER, now + 4, foreground);
        shadowOf(usage).addEvent(ALPHA, now + 5, UsageEvents.Event.MOVE_TO_BACKGROUND);
        shadowOf(usage).addEvent(ALPHA, now + 6, foreground);
        Thread.sleep(20); // the next read takes the events until its own time
        // Moving the looper clock 20 seconds ahead runs whatever the service has posted with a
        // delay up to then. The real 20 ms sleep before it makes the wall clock pass now + 6, so
        // that second read covers all six events.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);

        // The activity is built only after the reads, so its statistics tab shows counts that are
        // already stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = statisticsList(main);
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "Alpha Notes", "2", "66");
        assertRow(list, 1, "Beta Radio", "1", "33");
        // The stored last launch time is that of the foreground event at +6, not of the background
        // event at +5.
        assertEquals(now + 6, new UsageDatabase(app).getUsage(ALPHA).getLastLaunchTime());
    }

    @Test
    public void addedAppsAreListedAndKept() {
        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.add);
        // The root view of the latest dialog gives access to the search field and the add button,
        // which sit in the same dialog as the grid.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.app_grid).getRootView();
        GridView grid = (GridView) dialog.findViewById(R.id.app_grid);
        search(dialog, "zzz");
        assertEquals(0, grid.getAdapter().getCount());
        // When the search matches nothing, the grid is hidden as well as emptied.
        assertEquals(View.GONE, grid.getVisibility());
        search(dialog, "alpha");
        assertEquals(1, grid.getAdapter().getCount());
        search(dialog, "cam");
        grid.getAdapter().getView(0, null, grid).performClick(); // a choice stays when the search changes
        search(dialog, "o");
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        dialog.findViewById(R.id.add_action).performClick();

        assertEquals(3, ((ListView) activity.findViewById(R.id.app_usage_list)).getAdapter().getCount());
        // A second, freshly built activity shows the same 3 rows, so the choice was stored and not
        // only held in the first activity.
        AppUsageActivity again = Robolectric.buildActivity(AppUsageActivity.class).setup().get();
        assertEquals(3, ((ListView) again.findViewById(R.id.app_usage_list)).getAdapter().getCount());
        // The default watched set is empty, so all three rows came from the picker.
        assertTrue(StatisticService.DEFAULT_WATCHED_APPS.isEmpty());
    }

    @Test
    public void clearEmptiesTheStatisticsAndTheWatchedList() {
        watch(ALPHA);
        new UsageDatabase(app).addLaunch(ALPHA, 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is fetched before clearing. The assertion of 0 further down then shows that the
        // same list is updated in place.
        ListView list = statisticsList(main);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(main).clickMenuItem(R.id.clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The clear takes effect only after the main looper runs the work posted by the dialog
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertNull(new UsageDatabase(app).getUsage(ALPHA));
        // Clearing removes the preference key entirely, so the read gives the null default rather
        // than an empty set.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getStringSet(StatisticService.PREF_WATCHED_APPS, null) == null);
    }

    @Test
    public void tapOnARowLaunchesTheAppAndCountsItWithoutUsageAccess() {
        watch(ALPHA);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The launcher intent is registered with its package set to ALPHA, so resolving ALPHA's
        // launch gives the Start activity below.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ALPHA);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = ALPHA;
        resolve.activityInfo.name = ALPHA + ".Start";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = statisticsList(main);
        shadowOf(main).getNextStartedActivity(); // nothing else of interest was started
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(ALPHA + ".Start", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With usage access ignored, the launch count of 1 can only come from the tap itself.
        assertEquals(1, new UsageDatabase(app).getUsage(ALPHA).getLaunchCount());
    }

    @Test
    public void bottomBarMarksStatisticsAndOpensTheOtherScreens() {
        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class).setup().get();
        // The statistics tab's text colour marks it as the current screen.
        assertEquals(0xFF1296DB, ((TextView) activity.findViewById(R.id.statistic)).getCurrentTextColor());
        activity.findViewById(R.id.free_app).performClick();
        assertEquals(LoFreeAppNaviActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Going to the free-app screen also finishes this activity.
        assertTrue(activity.isFinishing());
        activity.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), settings.getComponent().getClassName());
        // The version text is checked on an AboutActivity built from the same intent that the
        // settings button started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, settings).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_verson_number)).getText().toString());
    }

    /**
     * A nonLocalizedLabel makes the package's label exactly this string, with no resources needed,
     * and the shadow package manager then lists the package as installed.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * This replaces the whole watched set with a new HashSet. apply() updates the in-memory
     * preferences at once, so components built afterwards see the set.
     */
    private void watch(String... packageNames) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet(StatisticService.PREF_WATCHED_APPS, new HashSet<>(Arrays.asList(packageNames))).apply();
    }

    /**
     * After the text changes, the main looper is moved one second ahead, so any filtering the
     * dialog posts runs before the grid's adapter is read.
     */
    private static void search(View dialog, String text) {
        ((EditText) dialog.findViewById(R.id.app_name)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * The StatisticsFragment's root view is taken to be the ListView itself. If no such fragment
     * is attached, the test fails with an AssertionError.
     */
    private static ListView statisticsList(MainActivity main) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StatisticsFragment) {
                return (ListView) fragment.getView();
            }
        }
        throw new AssertionError("no statistics tab");
    }

    /**
     * A fresh row view is built (null convertView) and its three texts are compared exactly. The
     * share therefore appears as a bare number such as "66", with no percent sign.
     */
    private static void assertRow(ListView list, int position, String name, String count, String share) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals(count, ((TextView) row.findViewById(R.id.launch_count)).getText().toString());
        assertEquals(share, ((TextView) row.findViewById(R.id.launch_percent)).getText().toString());
    }
}
