package com.lorsaria.reversemovie.activities;

import android.os.Bundle;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.ads.ActivityCallback;

/**
 * Asks whether to leave: yes closes the app, no returns to the main screen.
 */
public class ExitActivity extends BaseActivity {

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_exit;
    }

    @Override
    protected ActivityCallback createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tvYes).setOnClickListener(view -> finishAffinity());
        findViewById(R.id.tvNo).setOnClickListener(view -> finish());
    }
}
