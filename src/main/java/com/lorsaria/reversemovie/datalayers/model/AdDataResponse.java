package com.lorsaria.reversemovie.datalayers.model;

import java.util.List;

/**
 * The ad server's answer: the ad categories and the ad network's privacy URL.
 */
public class AdDataResponse {

    private String privacyUrl;
    private List<Category> data;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public List<Category> getData() {
        return data;
    }

    public static class Category {

        private List<AdsOfThisCategory> adsOfThisCategory;

        public List<AdsOfThisCategory> getAdsOfThisCategory() {
            return adsOfThisCategory;
        }
    }
}
