/*
 * Writes a timestamp under one key in the default shared preferences; apply() saves it
 * asynchronously.
 */
package app.core;

import android.content.Context;
import android.preference.PreferenceManager;

public class LaunchTimeStore {
    private static final String PREF_LAUNCH_TIME = "launch_time";

    public static void save(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_LAUNCH_TIME, time).apply();
    }
}
