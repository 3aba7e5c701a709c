/*
 * Gives the screens their ad calls without any ad network: a banner is a local text view, and the
 * full-screen calls only write a debug log line.
 */
package com.lorsaria.reversemovie.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsaria.reversemovie.utils.logging.AnalyticsLogger;

/**
 * Stand-in for the ad network, which is not rebuilt here: a banner is a plain placeholder view in
 * the given container, and the full-screen ad calls only log.
 */
public class ActivityUtils {

    private static final String TAG = "ActivityUtils";

    /**
     * Showing and loading both end in showBanner, so either call adds the same single banner.
     */
    public static void showBannerAd(RelativeLayout container, Activity activity) {
        showBanner(container, activity);
    }

    public static void loadBannerAd(RelativeLayout container, Activity activity) {
        showBanner(container, activity);
    }

    public static void showBanner(RelativeLayout container, Activity activity) {
        // A null container is skipped, and so is one that already has a child, so repeated calls
        // from resume or reload never stack a second banner.
        if (container == null || container.getChildCount() > 0) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        // The banner fills the container's width at a fixed height of 120 pixels.
        container.addView(banner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 120));
        // The container is made visible here so it shows only once it holds the banner.
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Each full-screen and lifecycle call below writes one debug line under TAG and changes
     * nothing else.
     */
    public static void initAds(Activity activity) {
        AnalyticsLogger.logDebug(TAG, "initAds");
    }

    public static void releaseAds(Activity activity) {
        AnalyticsLogger.logDebug(TAG, "releaseAds");
    }

    public static void loadFullScreenAd(Activity activity) {
        AnalyticsLogger.logDebug(TAG, "loadFullScreenAd");
    }

    public static void showFullScreenAd(Activity activity) {
        AnalyticsLogger.logDebug(TAG, "showFullScreenAd");
    }
}
