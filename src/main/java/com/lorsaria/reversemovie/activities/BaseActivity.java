package com.lorsaria.reversemovie.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import billing.BillingStandIn;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lorsaria.reversemovie.ads.ActivityCallback;
import com.lorsaria.reversemovie.ads.AdListenerCallback;
import com.lorsaria.reversemovie.datalayers.model.AppConfig;
import com.lorsaria.reversemovie.datalayers.serverad.OnAdLoaded;
import com.lorsaria.reversemovie.datalayers.storage.AppPref;
import com.lorsaria.reversemovie.utils.AdCacheUtils;
import com.lorsaria.reversemovie.utils.Constants;
import com.lorsaria.reversemovie.utils.logging.AnalyticsLogger;

/**
 * Base of every screen: sets the layout, binds the views and keeps the screen's presenter. It
 * also talks to the ad/config server; network work runs off the main thread and every callback
 * comes back on it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * True while the privacy policy's config is loading.
     */
    protected boolean requestInProgress;

    protected ActivityCallback presenter;

    protected abstract Integer getLayoutId();

    protected abstract ActivityCallback createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        presenter = createPresenter();
    }

    public void launchIntent(Intent intent) {
        launchIntent(intent, false);
    }

    /**
     * Starts the screen, and closes this one when finishCurrent is true.
     */
    public void launchIntent(Intent intent, boolean finishCurrent) {
        startActivity(intent);
        if (finishCurrent) {
            finish();
        }
    }

    /**
     * A long toast when isLong is true, a short one otherwise.
     */
    public void showMessage(String message, boolean isLong) {
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the app config into Constants.appConfig and stores the flags the screens read, then
     * tells onAdLoaded whether it succeeded.
     */
    public void requestAds(OnAdLoaded onAdLoaded) {
        new Thread(() -> {
            AppConfig config = null;
            try {
                config = new Gson().fromJson(AdCacheUtils.download(this, "config.json"), AppConfig.class);
            } catch (Exception e) {
                AnalyticsLogger.logDebug(TAG, "config: " + e);
            }
            AppConfig loaded = config;
            runOnUiThread(() -> {
                if (loaded != null && loaded.getData() != null) {
                    storeConfig(loaded);
                    onAdLoaded.adLoad(true);
                } else {
                    onAdLoaded.adLoad(false);
                }
            });
        }).start();
    }

    private void storeConfig(AppConfig config) {
        Constants.appConfig = config;
        AppPref pref = AppPref.getInstance(this);
        pref.setValue("EEA_USER", config.getData().isEeaUser());
        if (config.getData().isEeaUser()) {
            // Consent is asked only of users in the EEA, once, until they change it from the menu.
            showUserConsent(false, presenter, config);
        } else {
            pref.setValue("ADS_CONSENT_SET_KEY", true);
        }
        pref.setValue("isStatusChanged", config.getData().isStatusChanged());
        pref.setValue("IS_FROM_PLAY_STORE",
                "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName())));
    }

    /**
     * Fetches the ad list and caches it for AdCacheUtils.getCachedAdData.
     */
    public void loadAdData(OnAdLoaded onAdLoaded) {
        new Thread(() -> {
            String data = null;
            try {
                data = AdCacheUtils.download(this, "ads.json");
                AdCacheUtils.cacheAdData(this, data);
            } catch (Exception e) {
                AnalyticsLogger.logDebug(TAG, "ads: " + e);
            }
            boolean loaded = data != null;
            runOnUiThread(() -> onAdLoaded.adLoad(loaded));
        }).start();
    }

    public void loadPrivacyPolicy(AdListenerCallback callback) {
        requestInProgress = true;
        requestAds(isLoaded -> {
            requestInProgress = false;
            if (isLoaded) {
                callback.onPolicyLoaded();
            }
        });
    }

    public void loadUserConsent(ActivityCallback callback) {
        requestAds(isLoaded -> {
            if (isLoaded) {
                showUserConsent(true, callback, Constants.appConfig);
            }
        });
    }

    /**
     * The ad network's consent form is not rebuilt: a plain dialog stands in for it, and either
     * answer records that consent was given. Unless isFromMenu, it is not shown again once set.
     */
    public void showUserConsent(boolean isFromMenu, ActivityCallback callback, AppConfig config) {
        AppPref pref = AppPref.getInstance(this);
        if (!isFromMenu && pref.getValue("ADS_CONSENT_SET_KEY", false)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Ads consent")
                .setMessage("May we show you personalised ads?")
                .setPositiveButton("Yes", (dialog, which) -> onConsentChosen(callback))
                .setNegativeButton("No", (dialog, which) -> onConsentChosen(callback))
                .show();
    }

    private void onConsentChosen(ActivityCallback callback) {
        AppPref.getInstance(this).setValue("ADS_CONSENT_SET_KEY", true);
        callback.loadAds();
    }

    /**
     * Billing is not rebuilt: BillingStandIn answers unpaid unless a test has made it paid.
     */
    public void openInAppPurchase() {
        if (BillingStandIn.isPurchased()) {
            AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", true);
            presenter.onRemoveAdsChecked();
        } else {
            showMessage("Purchase not completed", false);
        }
    }
}
