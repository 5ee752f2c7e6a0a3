/*
 * SQLite store with one row per package, holding that package's launch count and its latest launch
 * time. addLaunch creates a row if needed and then increments it, getUsage reads a row back as
 * AppUsage, and clear empties the table. Every method closes the helper when done, so each call
 * opens the database again.
 */
package com.lorsatec.proud.messeger;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.AppUsage;

public class UsageDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "app_usage";

    public UsageDatabase(Context context) {
        super(context, "usage.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on package_name is what lets addLaunch's INSERT OR IGNORE create at most
        // one row per package.
        db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, launch_count INTEGER NOT NULL, last_launch_time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AppUsage getUsage(String packageName) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT launch_count, last_launch_time FROM " + TABLE + " WHERE package_name = ?", new String[]{packageName});
        try {
            // Returns null for a package that has never been launched.
            return cursor.moveToFirst() ? new AppUsage(packageName, cursor.getInt(0), cursor.getLong(1)) : null;
        } finally {
            cursor.close();
            close();
        }
    }

    public void addLaunch(String packageName, long time) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("INSERT OR IGNORE INTO " + TABLE + " VALUES (?, 0, 0)", new Object[]{packageName});
        // MAX keeps the newest time even when launches arrive out of order. A row (3, 1000) given
        // time 900 becomes (4, 1000), and a new package at 500 goes from (0, 0) to (1, 500).
        db.execSQL("UPDATE " + TABLE + " SET launch_count = launch_count + 1, last_launch_time = MAX(last_launch_time, ?) WHERE package_name = ?", new Object[]{time, packageName});
        close();
    }

    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
        close();
    }
}
