package com.fenlero.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Keeps the chosen AppCompatDelegate night mode. Light (MODE_NIGHT_NO) until the user picks
 * another.
 */
public class ThemeUtils {
    private static final String PREFS_NAME = "ThemePrefs";
    private static final String KEY_THEME_MODE = "themeMode";

    public static int getCurrentThemeMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_THEME_MODE, AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Saves the mode and applies it; AppCompat recreates the started activities when it changes.
     */
    public static void setAppTheme(Context context, int mode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_THEME_MODE, mode).apply();
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
