package com.lorsaria.reversemovie.datalayers.model;

/**
 * One advertised app of the ad server's list.
 */
public class AdsOfThisCategory {

    private String appName;
    private String playStoreUrl;

    public String getAppName() {
        return appName;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}
