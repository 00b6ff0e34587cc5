package com.ixlerel.dev648196.app908598;

import java.util.Locale;

/**
 * Formats a playback position or duration as minutes and seconds.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** For example 0 gives "0:00" and 125000 gives "2:05". */
    public static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
