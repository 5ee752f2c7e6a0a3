/*
 * Immutable value holding a package name, a launch count and a last launch time; UsageDatabase
 * builds one from a table row, and the two-argument constructor sets the count to zero.
 */
package app.core;

public class AppUsage {
    private final String packageName;
    private final int launchCount;
    private final long lastLaunchTime;

    public AppUsage(String packageName, long lastLaunchTime) {
        this(packageName, 0, lastLaunchTime);
    }

    public AppUsage(String packageName, int launchCount, long lastLaunchTime) {
        this.packageName = packageName;
        this.launchCount = launchCount;
        this.lastLaunchTime = lastLaunchTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }
}
