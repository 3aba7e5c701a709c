/*
 * Binds CropVideoActivity's views with ButterKnife. The constructor looks up the toolbar title,
 * play button, time labels, next button, video view, tile timeline, range bar, seek bar, length
 * label and ads container, and assigns each one to the matching activity field. Four views (play,
 * next, video and back) share one debounced listener shape, and each calls onViewClicked(v) with
 * the clicked view. The activity must therefore tell them apart by the view it receives. The back
 * button gets no field and is bound only for its click. unbind clears every field, detaches all
 * four listeners, and throws if it is called again.
 */
package com.lorsaria.reversemovie.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.customVideoViews.CustomRangeSeekBar;
import com.lorsaria.reversemovie.customVideoViews.TileView;

public class CropVideoActivity_ViewBinding implements Unbinder {
  private CropVideoActivity target;

  /**
   * The four click views are kept so that unbind can remove their listeners.
   */
  private View ivPlayClick;

  private View tvNextClick;

  private View videoViewClick;

  private View ivBackClick;

  @UiThread
  public CropVideoActivity_ViewBinding(final CropVideoActivity target, View source) {
    this.target = target;

    // This one local variable is reused for each view that needs both a field and a click
    // listener.
    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", AppCompatImageView.class);
    ivPlayClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets the single onViewClicked handler tell which of the four views was
        // clicked.
        target.onViewClicked(v);
      }
    });
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", AppCompatTextView.class);
    target.txtEndTime = Utils.findRequiredViewAsType(source, R.id.txtEndTime, "field 'txtEndTime'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", AppCompatTextView.class);
    tvNextClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The video view is clickable too, so taps on it reach the same handler.
    view = Utils.findRequiredView(source, R.id.videoView, "field 'videoView' and method 'onViewClicked'");
    target.videoView = Utils.castView(view, R.id.videoView, "field 'videoView'", VideoView.class);
    videoViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.timeLineView = Utils.findRequiredViewAsType(source, R.id.timeLineView, "field 'timeLineView'", TileView.class);
    target.timeLineBar = Utils.findRequiredViewAsType(source, R.id.timeLineBar, "field 'timeLineBar'", CustomRangeSeekBar.class);
    target.seekBarVideo = Utils.findRequiredViewAsType(source, R.id.seekBarVideo, "field 'seekBarVideo'", AppCompatSeekBar.class);
    target.tvVideoLength = Utils.findRequiredViewAsType(source, R.id.tvVideoLength, "field 'tvVideoLength'", AppCompatTextView.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    // The description names only the method, because ivBack has no field in the activity.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CropVideoActivity target = this.target;
    // Fails if unbind already ran, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.ivPlay = null;
    target.tvStartTime = null;
    target.txtEndTime = null;
    target.tvNext = null;
    target.videoView = null;
    target.timeLineView = null;
    target.timeLineBar = null;
    target.seekBarVideo = null;
    target.tvVideoLength = null;
    target.rlAds = null;

    // Each listener holds a reference to the activity, so it is detached and its view reference
    // dropped.
    ivPlayClick.setOnClickListener(null);
    ivPlayClick = null;
    tvNextClick.setOnClickListener(null);
    tvNextClick = null;
    videoViewClick.setOnClickListener(null);
    videoViewClick = null;
    ivBackClick.setOnClickListener(null);
    ivBackClick = null;
  }
}
