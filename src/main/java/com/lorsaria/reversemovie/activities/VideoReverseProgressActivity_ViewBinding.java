/*
 * Binds a VideoReverseProgressActivity's view fields to views found by id in a source view, and
 * sends clicks on the save and back views to the activity's onViewClicked. The constructor looks
 * up each required view and casts it to the field's declared type. It keeps the two clickable
 * views so that unbind can detach their listeners. unbind may run only once; it nulls the
 * activity's view fields and this binding's own references.
 */
package com.lorsaria.reversemovie.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorsaria.reversemovie.R;

public class VideoReverseProgressActivity_ViewBinding implements Unbinder {
  private VideoReverseProgressActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the target's tvSave field is
   * cleared separately.
   */
  private View tvSaveView;

  private View ivBackView;

  @UiThread
  public VideoReverseProgressActivity_ViewBinding(final VideoReverseProgressActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.tvTotalProgress = Utils.findRequiredViewAsType(source, R.id.tvTotalProgress, "field 'tvTotalProgress'", AppCompatTextView.class);
    target.seekBarProgress = Utils.findRequiredViewAsType(source, R.id.seekBarProgress, "field 'seekBarProgress'", AppCompatSeekBar.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", AppCompatImageView.class);
    target.cvVideoView = Utils.findRequiredViewAsType(source, R.id.cvVideoView, "field 'cvVideoView'", CardView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'rlProgress'", RelativeLayout.class);
    // Looked up untyped first because the same view feeds both the typed tvSave field and the
    // click listener; castView then checks that it is an AppCompatTextView.
    view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tvSave, "field 'tvSave'", AppCompatTextView.class);
    tvSaveView = view;
    // The debouncing listener ignores a click that arrives right after another, so a fast double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    // ivBack has no field on the target, so onViewClicked must tell the two views apart by the
    // clicked view it receives.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoReverseProgressActivity target = this.target;
    // The first call sets target to null, so a second call fails here instead of clearing
    // already-cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.tvTotalProgress = null;
    target.seekBarProgress = null;
    target.videoView = null;
    target.ivPlay = null;
    target.cvVideoView = null;
    target.lottieAnimationView = null;
    target.rlProgress = null;
    target.tvSave = null;
    target.rlAds = null;

    // Clearing the listeners releases the anonymous listeners' hold on the activity.
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
