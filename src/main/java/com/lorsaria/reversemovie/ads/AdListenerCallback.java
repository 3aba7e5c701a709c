package com.lorsaria.reversemovie.ads;

/**
 * Told when the app config, with its privacy-policy URL, has been loaded.
 */
public interface AdListenerCallback {
    void onPolicyLoaded();
}
