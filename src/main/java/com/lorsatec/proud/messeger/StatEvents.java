/*
 * Holds two event name constants for the splash screen.
 */
package com.lorsatec.proud.messeger;

public class StatEvents {
    public static final String SPLASH_SHOWN = "splash_shown";
    public static final String SPLASH_DONE = "splash_done";
}
