package com.lorsaria.reversemovie.notification.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorsaria.reversemovie.utils.logging.AnalyticsLogger;

/**
 * The background service MainActivity keeps running. It binds to nothing and posts nothing yet.
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AnalyticsLogger.logDebug("NotificationService", "started");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
