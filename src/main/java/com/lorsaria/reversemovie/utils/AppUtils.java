/*
 * Wraps the system intents the app fires for the store page, its settings page and sharing, plus
 * one connectivity check. Store links are built from the running package name, so a renamed
 * package needs no change here.
 */
package com.lorsaria.reversemovie.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

/**
 * Store, share, settings and network helpers.
 */
public class AppUtils {

    /**
     * Opens this app's store page, or its web page when no store app answers.
     */
    public static void openPlayStore(Context context) {
        // The market scheme is tried first; when no app handles it, ActivityNotFoundException
        // leads to the web page of the same package.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(context))));
        }
    }

    /**
     * The settings screen's result comes back to the activity's onActivityResult under
     * requestCode, which is how a caller learns the user returned from changing permissions.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void shareApp(Context context, String message) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, message + "\n" + storeUrl(context));
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String storeUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
