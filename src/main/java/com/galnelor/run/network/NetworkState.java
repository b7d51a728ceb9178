package com.galnelor.run.network;

/**
 * Process-wide flags shared by the start-up, the splash and the main page.
 */
public class NetworkState {
    /** Set when the app returns from more than 5 s in the background; the splash reads it. */
    public static boolean fromBackground;
    /** True while the main page exists. */
    public static boolean mainPageAlive;
    /** A main-page ad may be shown on the next resume. */
    public static boolean shouldShowAd;
}
