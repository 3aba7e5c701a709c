package com.lorsaria.reversemovie.activities;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.ads.ActivityCallback;

/**
 * The screen shown instead of the app when the app config marks its status changed.
 */
public class DemoActivity extends BaseActivity {

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    protected ActivityCallback createPresenter() {
        return null;
    }
}
