/*
 * Returns a fixed version name, either bare or prefixed, such as "Version 1.0".
 */
package app.core;

public class VersionInfo {
    // android:versionName of AndroidManifest.xml
    private static final String VERSION_NAME = "1.0";

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static String getVersionText() {
        return "Version " + VERSION_NAME;
    }
}
