package com.lorsaria.reversemovie.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's flags, kept in shared preferences.
 */
public class AppPref {

    private final SharedPreferences preferences;

    private AppPref(Context context) {
        preferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    /**
     * The context caches the preferences, so each call is cheap and always reads the current
     * application's values.
     */
    public static AppPref getInstance(Context context) {
        return new AppPref(context);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
