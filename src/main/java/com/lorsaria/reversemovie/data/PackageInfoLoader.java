package com.lorsaria.reversemovie.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lorsaria.reversemovie.utils.AdCacheUtils;
import com.lorsaria.reversemovie.utils.logging.AnalyticsLogger;

/**
 * Asks the store for its version of this app, off the main thread, and answers on it.
 */
public class PackageInfoLoader {

    public interface OnVersionLoaded {
        void onLoaded(PackageInfo info, String versionName, String date, boolean isUpdatedVersionAvailable);
    }

    private final Context context;

    public PackageInfoLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * An update is available when the store's version name differs from the installed one; with
     * no installed info (null) nothing is known to differ. Nothing is called back when the store
     * cannot be read.
     */
    public void load(PackageInfo info, OnVersionLoaded callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                StoreVersion store = new Gson().fromJson(AdCacheUtils.download(context, "version.json"), StoreVersion.class);
                boolean isUpdated = info != null && store.versionName != null && !store.versionName.equals(info.versionName);
                mainHandler.post(() -> callback.onLoaded(info, store.versionName, store.date, isUpdated));
            } catch (Exception e) {
                AnalyticsLogger.logDebug("PackageInfoLoader", "version: " + e);
            }
        }).start();
    }

    private static class StoreVersion {
        String versionName;
        String date;
    }
}
