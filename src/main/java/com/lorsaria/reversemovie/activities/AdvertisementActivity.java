/*
 * Shows a list of advertised apps in a recycler view and reacts to the outcome of an ad data
 * request through the OnAdLoaded callback. onCreate binds the views and installs an empty adapter
 * whose empty view shows a wait message, and only then requests the ad data. When loading
 * succeeds, adLoad reads the cached JSON, parses it with Gson, and fills the adapter with the
 * first category's ads. When loading fails, the empty view shows an error instead. Tapping an item
 * opens a details view whose click sends the store URL to an ACTION_VIEW intent, and the header
 * opens the privacy page taken from the parsed response.
 */
package com.lorsaria.reversemovie.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.ads.ActivityCallback;
import com.lorsaria.reversemovie.adapter.AdvertisementAdapter;
import com.lorsaria.reversemovie.datalayers.model.AdDataResponse;
import com.lorsaria.reversemovie.datalayers.model.AdsOfThisCategory;
import com.lorsaria.reversemovie.datalayers.serverad.OnAdLoaded;
import com.lorsaria.reversemovie.utils.AdCacheUtils;
import com.lorsaria.reversemovie.utils.AdViewUtils;
import com.lorsaria.reversemovie.utils.view.CustomRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementActivity extends BaseActivity implements OnAdLoaded {

    @BindView(R.id.rvAdvertise)
    CustomRecyclerView rvAdvertise;
    @BindView(R.id.rlAdsbyAdtorque)
    RelativeLayout rlAdsbyAdtorque;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    AdvertisementAdapter adapter;
    AdDataResponse adDataResponse;
    /**
     * Starts as an empty list so the size check in adLoad works even when the response carries no
     * usable category. It keeps any earlier list if a later response has none.
     */
    List<AdsOfThisCategory> ads = new ArrayList<>();

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected ActivityCallback createPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to run before setupRecyclerView, which uses rvAdvertise and llEmptyViewMain.
        ButterKnife.bind(this);
        setupRecyclerView();
        // Setup comes first so the adapter and empty view exist before any adLoad result arrives.
        requestAds();
    }

    private void requestAds() {
        // Passes this activity as the OnAdLoaded listener, so the result comes back through
        // adLoad.
        loadAdData(AdvertisementActivity.this);
    }

    private void setupRecyclerView() {
        // The adapter starts with no items. populateAds later swaps in the loaded list.
        adapter = new AdvertisementAdapter(this, new ArrayList<>()) {
            @Override
            public void onItemClick(int position, AdsOfThisCategory ad) {

                // A tap shows the ad's details, and a click on that details view opens the ad's
                // store URL.
                AdViewUtils.showAdDetails(AdvertisementActivity.this, ad, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPlayStoreUrl(ad.getPlayStoreUrl());
                    }
                });

            }
        };

        rvAdvertise.setAdapter(adapter);
        rvAdvertise.setEmptyView(llEmptyViewMain);
        // Until ads arrive, the empty view shows the wait message.
        rvAdvertise.setEmptyData(getString(R.string.please_wait), true);
    }

    private void openPlayStoreUrl(String playStoreUrl) {
        // A null or empty URL does nothing. Any exception from startActivity, for example when no
        // app can handle the URI, is swallowed, so the tap then has no visible effect.
        if (!TextUtils.isEmpty(playStoreUrl)){
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(playStoreUrl));
                startActivity(i);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void adLoad(boolean isAdsLoaded) {
        if (isAdsLoaded) {
            // Skips the update when the view fields are not bound.
            if (rvAdvertise != null) {
                String data = AdCacheUtils.getCachedAdData(AdvertisementActivity.this);
                adDataResponse = new Gson().fromJson(data, AdDataResponse.class);
                // Only the first category's ads are shown; an empty answer, or one without a
                // category or its ads list, shows none.
                List<AdDataResponse.Category> categories = adDataResponse == null ? null : adDataResponse.getData();
                if (categories != null && !categories.isEmpty() && categories.get(0).getAdsOfThisCategory() != null)
                    ads = categories.get(0).getAdsOfThisCategory();
                // When no ads were found, the adapter is left untouched and the wait message stays
                // on screen.
                if (ads.size() > 0)
                    populateAds();
            }
        } else {
            if (rvAdvertise != null) {
                // On failure, the wait message is replaced by the "Store Error" text.
                rvAdvertise.setEmptyView(llEmptyViewMain);
                rvAdvertise.setEmptyData("Store Error", false);
            }
        }
    }

    private void populateAds() {
        adapter.updateList(ads);
    }

    @OnClick(R.id.rlAdsbyAdtorque)
    public void onViewClicked() {
        openPrivacyPolicy();
    }

    private void openPrivacyPolicy() {
        // The header tap is ignored until a response has been parsed, because the privacy URL
        // comes from that response.
        if (adDataResponse == null)
            return;
        Intent intent = new Intent(AdvertisementActivity.this, PrivacyPolicyActivity.class);
        // The URL is passed under the extra key "url".
        intent.putExtra("url", adDataResponse.getPrivacyUrl());
        launchIntent(intent);
    }
}
