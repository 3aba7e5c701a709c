/*
 * Displays a fixed licence-credits screen: BaseActivity inflates the layout and binds the views,
 * then onCreate titles the toolbar and makes the back arrow close the screen the way the system
 * back key does.
 */
package com.lorsaria.reversemovie.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.ads.ActivityCallback;

/**
 * Shows the licence credits of the libraries the app ships.
 */
public class LicenseDetailActivity extends BaseActivity {

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_license_detail;
    }

    @Override
    protected ActivityCallback createPresenter() {
        // No presenter is created, so BaseActivity's presenter field stays null on this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText("Licence credits");
        findViewById(R.id.ivBack).setOnClickListener(view -> onBackPressed());
    }
}
