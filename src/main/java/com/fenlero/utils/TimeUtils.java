package com.fenlero.utils;

import java.util.Locale;

public class TimeUtils {
    /**
     * "mm:ss" below an hour, "hh:mm:ss" from an hour on. Digits are always ASCII, whatever the app
     * language, so 0 gives "00:00".
     */
    public static String convertSecondsToTimeFormat(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long remainingSeconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, remainingSeconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, remainingSeconds);
    }
}
