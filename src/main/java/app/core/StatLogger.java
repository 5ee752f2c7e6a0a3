/*
 * Writes the given event string to the Android log at info level.
 */
package app.core;

import android.util.Log;

public class StatLogger {
    public static void log(String event) {
        Log.i("StatLogger", event);
    }
}
