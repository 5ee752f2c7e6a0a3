// Stand-in for Google Analytics' Tracker (not served by a registry): an empty class.
package com.google.android.gms.analytics;

/**
 * Empty here, unlike Google Analytics' Tracker, which has methods such as send and set.
 */
public class Tracker {
}
