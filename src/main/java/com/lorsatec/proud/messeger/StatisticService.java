/*
 * Background service that, while running, reads system usage events every ten seconds and counts
 * launches of the apps listed in a preference string set. Each read covers the span from the end
 * of the previous read up to now. That end mark is stored in preferences, so successive spans
 * neither overlap nor leave gaps, even across restarts. Static helpers report whether usage access
 * is granted or can be requested, and they record a tap-driven launch when access is missing. The
 * reader runnable reschedules itself on the service's handler until onDestroy removes it.
 */
package com.lorsatec.proud.messeger;

import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.Collections;
import java.util.Set;

import app.core.AppUsage;

public class StatisticService extends Service {
    public static final String PREF_WATCHED_APPS = "watched_apps";
    /**
     * An empty default means nothing is counted until apps are added to the watched set.
     */
    public static final Set<String> DEFAULT_WATCHED_APPS = Collections.emptySet();
    private static final String PREF_EVENTS_READ_UNTIL = "usage_events_read_until";
    /**
     * Milliseconds, so ten seconds between reads.
     */
    private static final long READ_INTERVAL = 10000;

    /**
     * Bound to the looper of the thread that creates the service, which is the main thread, so
     * reads run there.
     */
    private final Handler handler = new Handler();
    /**
     * The last package seen moving to the foreground. It is kept only in memory, so it is null
     * after the service is recreated.
     */
    private String foregroundPackage;
    private final Runnable eventReader = new Runnable() {
        @Override
        public void run() {
            if (hasUsageAccess(StatisticService.this)) {
                readUsageEvents();
            }
            // Rescheduled even without access, so counting starts within ten seconds of access
            // being granted.
            handler.postDelayed(this, READ_INTERVAL);
        }
    };

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; default and ignored modes both return false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean canRequestUsageAccess(Context context) {
        // True when some activity handles the usage access settings intent; a device without such
        // a screen gives false.
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    public static void recordLaunch(Context context, AppUsage usage) {
        // Counts one launch stamped with the current time rather than the moment the app actually
        // started.
        new UsageDatabase(context).addLaunch(usage.getPackageName(), System.currentTimeMillis());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first stops repeated start commands from queuing several readers, each of which
        // would reschedule itself.
        handler.removeCallbacks(eventReader);
        handler.post(eventReader);
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    // counts each move of a watched app to the foreground since the last read as a launch
    private void readUsageEvents() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long now = System.currentTimeMillis();
        // On the first read the default is now, so the span is empty and only the end mark gets
        // stored; events from before that are never counted.
        long since = prefs.getLong(PREF_EVENTS_READ_UNTIL, now);
        Set<String> watchedApps = prefs.getStringSet(PREF_WATCHED_APPS, DEFAULT_WATCHED_APPS);
        UsageEvents events = ((UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE)).queryEvents(since, now);
        // One event object is reused, and each getNextEvent call fills it.
        UsageEvents.Event event = new UsageEvents.Event();
        UsageDatabase db = new UsageDatabase(this);
        while (events.getNextEvent(event)) {
            if (event.getEventType() != UsageEvents.Event.MOVE_TO_FOREGROUND) {
                continue;
            }
            String packageName = event.getPackageName();
            // A foreground move by the package already in front is not a new launch. For example,
            // events A, A, B, A with only A watched count A twice, because the second A matches
            // foregroundPackage and is skipped.
            if (!packageName.equals(foregroundPackage) && watchedApps.contains(packageName)) {
                db.addLaunch(packageName, event.getTimeStamp());
            }
            foregroundPackage = packageName;
        }
        prefs.edit().putLong(PREF_EVENTS_READ_UNTIL, now).apply();
    }

    @Override
    public void onDestroy() {
        // Stops the loop so the handler no longer posts the runnable for a destroyed service.
        handler.removeCallbacks(eventReader);
        super.onDestroy();
    }

    /**
     * Started, never bound; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
