package com.lorsaria.reversemovie.utils.logging;

import android.util.Log;

/**
 * Writes the app's events and debug lines to the Android log.
 */
public class AnalyticsLogger {

    private static final String TAG = "AnalyticsLogger";

    public static void logEvent(String event, String value) {
        Log.i(TAG, event + ": " + value);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
