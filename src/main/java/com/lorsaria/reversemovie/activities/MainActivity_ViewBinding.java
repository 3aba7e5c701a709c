/*
 * Connects MainActivity's annotated view fields to views found under a source view and routes
 * clicks on three of them to onViewClicked. The constructor looks up each id with
 * findRequiredView, which fails for a missing view or a wrong type. It keeps the three clickable
 * views so that unbind can detach their listeners. unbind may run only once: it nulls the target's
 * fields and listeners, and a second call throws IllegalStateException.
 */
package com.lorsaria.reversemovie.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.reversemovie.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private MainActivity target;

    /**
     * Kept separately because unbind nulls the target's fields before the listeners are removed
     * from these views.
     */
    private View ivAppCenterView;
    private View ivReverseVideoView;
    private View cvMySavedVideosView;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvStartReverse = Utils.findRequiredViewAsType(source, R.id.tvStartReverse, "field 'tvStartReverse'", AppCompatTextView.class);
        target.tvMySaveVideo = Utils.findRequiredViewAsType(source, R.id.tvMySaveVideo, "field 'tvMySaveVideo'", AppCompatTextView.class);
        // The description string is used only in the error message when the view is missing or has
        // the wrong type.
        view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'onViewClicked'");
        target.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", AppCompatImageView.class);
        ivAppCenterView = view;
        // The debouncing listener drops a repeated click that arrives before the first one is
        // handled, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivReverseVideo, "field 'ivReverseVideo' and method 'onViewClicked'");
        target.ivReverseVideo = Utils.castView(view, R.id.ivReverseVideo, "field 'ivReverseVideo'", AppCompatImageView.class);
        ivReverseVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvMySavedVideos, "field 'cvMySavedVideos' and method 'onViewClicked'");
        target.cvMySavedVideos = Utils.castView(view, R.id.cvMySavedVideos, "field 'cvMySavedVideos'", CardView.class);
        cvMySavedVideosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlAds = null;
        target.tvToolbarTitle = null;
        target.navView = null;
        target.drawerLayout = null;
        target.toolbar = null;
        target.tvStartReverse = null;
        target.tvMySaveVideo = null;
        target.ivAppCenter = null;
        target.ivReverseVideo = null;
        target.cvMySavedVideos = null;
        target.rlMain = null;

        // Removing the listeners drops the anonymous classes' references to the target from these
        // views.
        ivAppCenterView.setOnClickListener(null);
        ivAppCenterView = null;
        ivReverseVideoView.setOnClickListener(null);
        ivReverseVideoView = null;
        cvMySavedVideosView.setOnClickListener(null);
        cvMySavedVideosView = null;
    }
}
