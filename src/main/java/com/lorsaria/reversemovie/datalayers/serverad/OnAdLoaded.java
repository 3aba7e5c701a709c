package com.lorsaria.reversemovie.datalayers.serverad;

/**
 * Told whether a request to the ad/config server succeeded.
 */
public interface OnAdLoaded {
    void adLoad(boolean isAdLoad);
}
