/*
 * Shows a web page in a WebView, taking the address from the launching intent's "url" extra. The
 * toolbar is hidden, and on API 21 and later the status bar is tinted with the primary color.
 * PrivacyPolicyActivity_ViewBinding fills the three view fields from the layout. onCreate then
 * runs the setup methods, and the toolbar's home item goes back to the previous screen.
 */
package com.lorsaria.reversemovie.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import butterknife.BindView;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.ads.ActivityCallback;

/**
 * The suppressed lint warning is about the setJavaScriptEnabled(true) call in setupWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.wvAll)
    WebView wvAll;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        setupToolbar();
        setupWebView();
    }

    /**
     * Returns null, so this screen has no loadAds hook. ReverseOptionActivity, by contrast, acts
     * as its own ActivityCallback.
     */
    @Override
    protected ActivityCallback createPresenter() {
        return null;
    }

    private void setupLayout() {
        setupToolbar();

        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(PrivacyPolicyActivity.this, R.color.colorPrimary));
        }
        //setting margin
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // setMargins takes raw pixels, not dp, so the 20-pixel left and right inset looks narrower
        // on denser screens.
        marginLayoutParams.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(marginLayoutParams);

        setupWebView();
    }

    private void setupToolbar() {
        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        // The toolbar is set to GONE, but its navigation icon, action bar role and title text are
        // still applied.
        tbMain.setVisibility(View.GONE);
        tvToolbarTitle.setText(getString(R.string.ad_privacy_policy));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupWebView() {
        if (getIntent() == null)
            finish();

        wvAll.clearCache(true);
        wvAll.getSettings().setJavaScriptEnabled(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        // A scale of 1 percent, combined with overview mode and a wide viewport, opens the page
        // fully zoomed out to fit the screen width. Built-in zoom lets the user enlarge it.
        wvAll.setInitialScale(1);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        // getStringExtra returns null when the launching intent has no "url" extra.
        wvAll.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow behaves like the back button, and the item is still passed on to
        // super afterwards.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
