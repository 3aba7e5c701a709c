package com.lorsaria.reversemovie.ads;

/**
 * The presenter a screen hands to BaseActivity. Each screen overrides only the events it handles.
 */
public interface ActivityCallback {

    /**
     * Called after a purchase has removed the ads.
     */
    default void onRemoveAdsChecked() {
    }

    /**
     * Called when the user's ad consent is set and ads may load.
     */
    default void loadAds() {
    }

    /**
     * Called when the ad network is ready.
     */
    default void onAdsReady() {
    }
}
