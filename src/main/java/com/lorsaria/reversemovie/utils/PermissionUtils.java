package com.lorsaria.reversemovie.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.reversemovie.R;

/**
 * Permission checks and requests, and the rationale dialog shown after a denial.
 */
public class PermissionUtils {

    /**
     * The rationale dialog on screen, if any; only one is shown at a time.
     */
    private static Dialog rationaleDialog;

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Whether the system still lets the app ask in place for any of the permissions.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes a rationale dialog that is still on screen.
     */
    public static void resetRationale() {
        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            rationaleDialog.dismiss();
        }
        rationaleDialog = null;
    }

    /**
     * Shows the message, and the second one when it is not empty. Each action closes the dialog
     * and then runs its listener.
     */
    public static void showRationale(Activity activity, String message, String secondMessage,
                                     View.OnClickListener positive, View.OnClickListener negative) {
        String text = TextUtils.isEmpty(secondMessage) ? message : message + "\n" + secondMessage;
        Dialog dialog = AdViewUtils.showDialog(activity, "Permission needed", text, "Allow", positive);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        tvCancel.setText("Not now");
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            negative.onClick(v);
        });
        rationaleDialog = dialog;
    }
}
