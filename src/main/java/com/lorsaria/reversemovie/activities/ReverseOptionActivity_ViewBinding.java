/*
 * Connects ReverseOptionActivity's annotated view fields to views inside a root view. It also
 * wires clicks on the add-music row, start button and back icon to the activity's onViewClicked.
 * The constructor fills every field and installs the three click listeners; unbind undoes both,
 * nulling the activity's fields and removing the listeners. unbind may run only once per binding,
 * and afterwards the activity's bound fields read as null.
 */
package com.lorsaria.reversemovie.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.reversemovie.R;

public class ReverseOptionActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value means the binding has already
     * been released.
     */
    private ReverseOptionActivity target;

    /**
     * The three clickable views are kept here so unbind can remove their listeners after the
     * activity's own fields are nulled.
     */
    private View viewClAddMusic;
    private View viewTvStart;
    private View viewIvBack;

    /**
     * Annotated for the main thread, since it reads and changes views.
     */
    @UiThread
    public ReverseOptionActivity_ViewBinding(ReverseOptionActivity target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException when the id is absent from source, or
        // when the view cannot be cast to the field's type. The message names the field.
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.swReverse = Utils.findRequiredViewAsType(source, R.id.swReverse, "field 'swReverse'", SwitchCompat.class);
        target.swReverseAndOriginal = Utils.findRequiredViewAsType(source, R.id.swReverseAndOriginal, "field 'swReverseAndOriginal'", SwitchCompat.class);
        target.swOriginalAndReverse = Utils.findRequiredViewAsType(source, R.id.swOriginalAndReverse, "field 'swOriginalAndReverse'", SwitchCompat.class);
        target.swIncludeAudio = Utils.findRequiredViewAsType(source, R.id.swIncludeAudio, "field 'swIncludeAudio'", SwitchCompat.class);
        target.swMute = Utils.findRequiredViewAsType(source, R.id.swMute, "field 'swMute'", SwitchCompat.class);
        View view;
        // Clickable views are first fetched as a plain View. The same reference can then be cast
        // into the activity field and also kept for removing the listener later.
        view = Utils.findRequiredView(source, R.id.clAddMusic, "field 'clAddMusic' and method 'onViewClicked'");
        target.clAddMusic = Utils.castView(view, R.id.clAddMusic, "field 'clAddMusic'", ConstraintLayout.class);
        viewClAddMusic = view;
        // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread
        // has run, so a quick double tap reaches onViewClicked once. The handler captures the
        // constructor's target parameter, not the field that unbind clears.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.clMute = Utils.findRequiredViewAsType(source, R.id.clMute, "field 'clMute'", ConstraintLayout.class);
        target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'", AppCompatTextView.class);
        target.tvOutputVideo = Utils.findRequiredViewAsType(source, R.id.tvOutputVideo, "field 'tvOutputVideo'", AppCompatTextView.class);
        // The back icon reaches onBackPressed through onViewClicked's id switch.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", AppCompatTextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
        target.ivSelectAllItem = Utils.findRequiredViewAsType(source, R.id.ivSelectAllItem, "field 'ivSelectAllItem'", AppCompatImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvReverse = Utils.findRequiredViewAsType(source, R.id.tvReverse, "field 'tvReverse'", AppCompatTextView.class);
        target.tvReverseAndOriginal = Utils.findRequiredViewAsType(source, R.id.tvReverseAndOriginal, "field 'tvReverseAndOriginal'", AppCompatTextView.class);
        target.tvOriginalAndReverse = Utils.findRequiredViewAsType(source, R.id.tvOriginalAndReverse, "field 'tvOriginalAndReverse'", AppCompatTextView.class);
        target.clVideoOption = Utils.findRequiredViewAsType(source, R.id.clVideoOption, "field 'clVideoOption'", ConstraintLayout.class);
        target.tvIncludeAudio = Utils.findRequiredViewAsType(source, R.id.tvIncludeAudio, "field 'tvIncludeAudio'", AppCompatTextView.class);
        target.clIncludeAudio = Utils.findRequiredViewAsType(source, R.id.clIncludeAudio, "field 'clIncludeAudio'", ConstraintLayout.class);
        target.tvMute = Utils.findRequiredViewAsType(source, R.id.tvMute, "field 'tvMute'", AppCompatTextView.class);
        target.tvAddMusic = Utils.findRequiredViewAsType(source, R.id.tvAddMusic, "field 'tvAddMusic'", AppCompatTextView.class);
        // The start button reaches startProcessing through onViewClicked's id switch.
        view = Utils.findRequiredView(source, R.id.tvStart, "field 'tvStart' and method 'onViewClicked'");
        target.tvStart = Utils.castView(view, R.id.tvStart, "field 'tvStart'", AppCompatTextView.class);
        viewTvStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReverseOptionActivity target = this.target;
        // Throws on a second call because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity fields are nulled first; the stored view references below are still valid
        // for removing the listeners.
        target.tvToolbarTitle = null;
        target.swReverse = null;
        target.swReverseAndOriginal = null;
        target.swOriginalAndReverse = null;
        target.swIncludeAudio = null;
        target.swMute = null;
        target.clAddMusic = null;
        target.clMute = null;
        target.tvAudioName = null;
        target.tvOutputVideo = null;
        target.ivBack = null;
        target.tvSave = null;
        target.ivDelete = null;
        target.ivSelectAllItem = null;
        target.toolbar = null;
        target.tvReverse = null;
        target.tvReverseAndOriginal = null;
        target.tvOriginalAndReverse = null;
        target.clVideoOption = null;
        target.tvIncludeAudio = null;
        target.clIncludeAudio = null;
        target.tvMute = null;
        target.tvAddMusic = null;
        target.tvStart = null;
        target.rlAds = null;

        // Removing each listener drops the handler that holds the activity, and nulling the stored
        // views releases them from this binding.
        viewClAddMusic.setOnClickListener(null);
        viewClAddMusic = null;
        viewTvStart.setOnClickListener(null);
        viewTvStart = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
