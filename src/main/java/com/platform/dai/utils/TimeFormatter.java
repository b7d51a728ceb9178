package com.platform.dai.utils;

import java.util.Locale;

/**
 * Durations as the run screens show them.
 */
public class TimeFormatter {

    /**
     * "HH:mm:ss", e.g. 754 seconds give "00:12:34" and 3725 give "01:02:05".
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
    }
}
