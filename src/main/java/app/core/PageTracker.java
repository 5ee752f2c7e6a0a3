/*
 * Writes the given page name to the Android log at info level.
 */
package app.core;

import android.util.Log;

public class PageTracker {
    public static void track(String page) {
        Log.i("PageTracker", page);
    }
}
