package com.fenlero.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the chosen app language ("en" or "ar") and applies it, with its layout direction, to the
 * resources. English until the user picks another.
 */
public class LanguageUtils {
    private static final String PREFS_NAME = "LanguagePrefs";
    private static final String KEY_LANGUAGE = "language";
    private static final String DEFAULT_LANGUAGE = "en";

    public static String getCurrentLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_LANGUAGE, DEFAULT_LANGUAGE);
    }

    /**
     * Updates both the given context's resources and the application's, so strings read later
     * through either, such as the download worker's notifications, use the language. Views already
     * inflated keep their text; recreate rebuilds the activity when the context is one.
     */
    public static void setAppLanguage(Context context, String lang, boolean recreate) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_LANGUAGE, lang).apply();

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }

        if (recreate && context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }
}
