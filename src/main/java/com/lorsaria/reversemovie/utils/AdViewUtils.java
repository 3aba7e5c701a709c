/*
 * Builds every small dialog of the app from one layout through showDialog, which sets the title
 * and message and wires a close button and an optional action button. Each public method fills in
 * fixed texts; only showUpdateDialog supplies its own action, opening the store page through
 * AppUtils. PermissionUtils also calls showDialog and rewires the close button of the dialog it
 * gets back.
 */
package com.lorsaria.reversemovie.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.datalayers.model.AdsOfThisCategory;

/**
 * The app's small dialogs, all in the plain dialog_save_video form.
 */
public class AdViewUtils {

    /**
     * The caller's listener decides what rating means; this only words the dialog.
     */
    public static void showAd(Activity activity, View.OnClickListener listener) {
        showDialog(activity, "Enjoying the app?", "Rate us on the store.", "Rate", listener);
    }

    public static void showVersionDialog(Activity activity, String versionName, View.OnClickListener listener) {
        // For versionName "2.5" the message reads "Version 2.5 is available.", which the tests
        // match exactly.
        showDialog(activity, "New version", "Version " + versionName + " is available.", "Update", listener);
    }

    public static void showUpdateDialog(Activity activity) {
        showDialog(activity, "Update", "Look for a newer version on the store?", "Open store",
                view -> AppUtils.openPlayStore(activity));
    }

    public static void showNoInternetDialog(Activity activity) {
        // A null action leaves only the close button on screen, so no listener is needed.
        showDialog(activity, "No internet", "Please check your connection and try again.", null, null);
    }

    public static void showAdDetails(Activity activity, AdsOfThisCategory ad, View.OnClickListener listener) {
        // The app name is both the title and part of the message; the listener decides what
        // Install opens.
        showDialog(activity, ad.getAppName(), "Get " + ad.getAppName() + " from the store.", "Install", listener);
    }

    /**
     * Without an action only the close button shows; the action closes the dialog and then runs
     * the listener. Returns the dialog on screen.
     */
    static Dialog showDialog(Activity activity, String title, String message, String action, View.OnClickListener listener) {
        // The dialog lives in the given activity's window, so it goes away with that activity.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_save_video);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText(message);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        // The close text is set here on every call; callers that want another text change it on
        // the returned dialog.
        tvCancel.setText("Close");
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        if (action == null) {
            tvOk.setVisibility(View.GONE);
        } else {
            tvOk.setText(action);
            // The dialog is dismissed before the listener runs, so a listener that opens a screen
            // or another dialog does not leave this one on top.
            tvOk.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onClick(v);
            });
        }
        dialog.show();
        // Returning the dialog lets callers change its buttons after it is shown.
        return dialog;
    }
}
