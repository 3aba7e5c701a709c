/*
 * Collects options for reversing a video and passes them to VideoReverseProgressActivity as intent
 * extras. Three switches choose the reverse mode and are kept so that one of them is on. The
 * include-audio switch, the mute switch and an optional music track picked from the media store
 * decide the audio. The handlers cooperate indirectly: calling setChecked on another switch fires
 * that switch's listener, and this is how reverseMode, includeAudio and audioPath stay in step
 * with the switches. Pressing back deletes the app's temp folder and releases ads.
 */
package com.lorsaria.reversemovie.activities;

import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.ads.ActivityCallback;
import com.lorsaria.reversemovie.utils.ActivityUtils;
import com.lorsaria.reversemovie.utils.Constants;

import java.io.File;

public class ReverseOptionActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        ActivityCallback {

    /**
     * Request code that tags the media-store pick started by pickAudio; onActivityResult matches
     * it.
     */
    private final int audioRequestCode = 11002;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.swReverse)
    SwitchCompat swReverse;
    @BindView(R.id.swReverseAndOriginal)
    SwitchCompat swReverseAndOriginal;
    @BindView(R.id.swOriginalAndReverse)
    SwitchCompat swOriginalAndReverse;
    @BindView(R.id.swIncludeAudio)
    SwitchCompat swIncludeAudio;
    @BindView(R.id.swMute)
    SwitchCompat swMute;
    @BindView(R.id.clAddMusic)
    ConstraintLayout clAddMusic;
    @BindView(R.id.clMute)
    ConstraintLayout clMute;
    @BindView(R.id.tvAudioName)
    AppCompatTextView tvAudioName;
    @BindView(R.id.tvOutputVideo)
    AppCompatTextView tvOutputVideo;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvSave)
    AppCompatTextView tvSave;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.ivSelectAllItem)
    AppCompatImageView ivSelectAllItem;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvReverse)
    AppCompatTextView tvReverse;
    @BindView(R.id.tvReverseAndOriginal)
    AppCompatTextView tvReverseAndOriginal;
    @BindView(R.id.tvOriginalAndReverse)
    AppCompatTextView tvOriginalAndReverse;
    @BindView(R.id.clVideoOption)
    ConstraintLayout clVideoOption;
    @BindView(R.id.tvIncludeAudio)
    AppCompatTextView tvIncludeAudio;
    @BindView(R.id.clIncludeAudio)
    ConstraintLayout clIncludeAudio;
    @BindView(R.id.tvMute)
    AppCompatTextView tvMute;
    @BindView(R.id.tvAddMusic)
    AppCompatTextView tvAddMusic;
    @BindView(R.id.tvStart)
    AppCompatTextView tvStart;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    /**
     * includeAudio holds the string "true" or "false" and is passed on in that form. A null
     * audioPath means no track picked; turning mute on drops the track back to null.
     */
    private String inputPath, audioPath, reverseMode, includeAudio = "false"/*true=include audio,false=mute*/;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_reverse_option;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setTitleText();
        // Only forwarded to the next screen; it is null if the launcher sent no EXTRA_VIDEO_PATH.
        inputPath = getIntent().getStringExtra(Constants.EXTRA_VIDEO_PATH);
        setupViews();
        // Vertical gradient from y=0 to one line height. With REPEAT, text that wraps onto more
        // lines repeats the gradient on each line instead of stretching it.
        tvOutputVideo.getPaint().setShader(new LinearGradient(0, 0, 0,
                tvOutputVideo.getLineHeight(),
                getResources().getColor(R.color.color_top_gradients),
                getResources().getColor(R.color.color_bottom_gradients),
                Shader.TileMode.REPEAT));

        // The same two calls as loadAds, run once when the screen is created.
        ActivityUtils.initAds(this);
        ActivityUtils.showBanner(rlAds, this);
    }

    private void setupViews() {
        // The starting state is set before any listener is attached, so these setChecked calls do
        // not run the handlers below. The result is mode "reverse", includeAudio "false", no
        // track, and mute on.
        swReverse.setChecked(true);
        reverseMode = "reverse";
        applyMode();

        updateAudioOptions();

        // These lambdas, not the class's onCheckedChanged, receive the switch changes.
        swReverse.setOnCheckedChangeListener((buttonView, isChecked) -> onReverseChecked(buttonView, isChecked));
        swReverseAndOriginal.setOnCheckedChangeListener((buttonView, isChecked) -> onReverseOriginalChecked(buttonView, isChecked));
        swOriginalAndReverse.setOnCheckedChangeListener((buttonView, isChecked) -> onOriginalReverseChecked(buttonView, isChecked));
        swIncludeAudio.setOnCheckedChangeListener((buttonView, isChecked) -> onIncludeAudioChanged(buttonView, isChecked));
        swMute.setOnCheckedChangeListener((buttonView, isChecked) -> onMuteChanged(buttonView, isChecked));
    }

    /**
     * Turning a mode on records it and clears the other two switches; turning one off defers to
     * syncReverseMode. Example: with reverse on, the user turns on reverse-and-original.
     * reverseMode becomes "reverseOriginal" and swReverse is cleared. swReverse's listener then
     * runs with false, and syncReverseMode sees swReverseAndOriginal on and does nothing.
     */
    private void onReverseChecked(CompoundButton buttonView, boolean isChecked) {
        swReverse.setChecked(isChecked);
        if (isChecked) {
            reverseMode = "reverse";
            applyMode();
        } else {
            syncReverseMode();
        }
    }

    private void onReverseOriginalChecked(CompoundButton buttonView, boolean isChecked) {
        swReverseAndOriginal.setChecked(isChecked);
        if (isChecked) {
            reverseMode = "reverseOriginal";
            applyMode();
        } else {
            syncReverseMode();
        }
    }

    private void onOriginalReverseChecked(CompoundButton buttonView, boolean isChecked) {
        swOriginalAndReverse.setChecked(isChecked);
        if (isChecked) {
            reverseMode = "originalReverse";
            applyMode();
        } else {
            syncReverseMode();
        }
    }

    /**
     * Stores the choice as the string "true" or "false" and redraws the audio rows. Turning audio
     * off can switch mute on, which in turn runs updateIncludeAudio.
     */
    private void onIncludeAudioChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            includeAudio = "true";
        } else {
            includeAudio = "false";
        }
        updateAudioOptions();
    }

    private void onMuteChanged(CompoundButton buttonView, boolean isChecked) {
        updateIncludeAudio(isChecked);
    }

    /**
     * isChecked is the new mute state. Example: if mute is turned off with no track picked,
     * include-audio is switched on. Its listener sets includeAudio to "true" and hides the music
     * and mute rows. If a track is picked, include-audio stays off so the track is used.
     */
    private void updateIncludeAudio(boolean isChecked){
        if (!isChecked) {
            // mute off
            if (audioPath != null) {
                swIncludeAudio.setChecked(false);
            } else {
                swIncludeAudio.setChecked(true);
            }
        } else {
            //mute on
            audioPath = null;
            tvAudioName.setText("");
        }
    }

    /**
     * swReverse itself is not tested; plain reverse is restored only when neither combined mode is
     * on. If swReverse was the switch just turned off, CompoundButton does not call its listener
     * again from inside that listener, so reverseMode stays "reverse". If another switch went off,
     * swReverse's listener runs and sets reverseMode to "reverse".
     */
    private void syncReverseMode() {
        if (!swReverseAndOriginal.isChecked() && !swOriginalAndReverse.isChecked()) {
            selectReverse();
        }
    }

    private void applyMode() {
        // A mode string that matches no case leaves the switches as they are.
        switch (reverseMode) {
            case "reverse":
                selectReverse();
                break;
            case "reverseOriginal":
                selectReverseOriginal();
                break;
            case "originalReverse":
                selectOriginalReverse();
                break;
        }
    }

    private void updateAudioOptions() {
        // Audio on hides the music and mute rows. Audio off shows them and sets mute from the
        // track state: no picked track means mute on.
        if (includeAudio.equalsIgnoreCase("true")) {
            swIncludeAudio.setChecked(true);
            clAddMusic.setVisibility(View.INVISIBLE);
            clMute.setVisibility(View.INVISIBLE);
        } else {
            swIncludeAudio.setChecked(false);
            clAddMusic.setVisibility(View.VISIBLE);
            clMute.setVisibility(View.VISIBLE);
            if (audioPath == null) {
                swMute.setChecked(true);
            } else {
                swMute.setChecked(false);
            }
        }
    }

    private void selectOriginalReverse() {
        swReverseAndOriginal.setChecked(false);
        swReverse.setChecked(false);
        swOriginalAndReverse.setChecked(true);
    }

    private void selectReverseOriginal() {
        swReverseAndOriginal.setChecked(true);
        swReverse.setChecked(false);
        swOriginalAndReverse.setChecked(false);
    }

    private void selectReverse() {
        swReverseAndOriginal.setChecked(false);
        swReverse.setChecked(true);
        swOriginalAndReverse.setChecked(false);
    }

    /**
     * The activity serves as its own ActivityCallback, so loadAds below is the hook it offers.
     */
    @Override
    protected ActivityCallback createPresenter() {
        return this;
    }

    private void setTitleText() {
        tvToolbarTitle.setText(R.string.reverse_option);
    }

    /**
     * The binding class attaches this one method to all three views, and the view id selects the
     * action.
     */
    @OnClick({R.id.clAddMusic, R.id.tvStart, R.id.ivBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clAddMusic:
                pickAudio();
                break;
            case R.id.tvStart:
                startProcessing();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    /**
     * audioPath may be null (mute on, or no track picked). includeAudio is sent as a string, not a
     * boolean. reverseMode is one of "reverse", "reverseOriginal" or "originalReverse".
     */
    private void startProcessing() {
        Intent intent = new Intent(this, VideoReverseProgressActivity.class);
        intent.putExtra(Constants.EXTRA_VIDEO_PATH, inputPath);
        intent.putExtra(Constants.EXTRA_AUDIO_PATH, audioPath);
        intent.putExtra(Constants.EXTRA_KEEP_AUDIO, includeAudio);
        intent.putExtra(Constants.EXTRA_ACTION, reverseMode);
        launchIntent(intent);
    }

    private void pickAudio() {
        // ACTION_PICK over the external audio table returns the chosen row's content URI as the
        // result data.
        Intent audioPick = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(audioPick, audioRequestCode);
    }

    /**
     * Returns the DATA column of the first row, or null without a cursor. loadInBackground is
     * called directly, so the query runs on the calling thread.
     */
    private String getAudioPath(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
        try (Cursor cursor = loader.loadInBackground()) {
            if (cursor == null)
                return null;
            // getColumnIndexOrThrow throws IllegalArgumentException if the result has no DATA
            // column.
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == audioRequestCode) {
            // A result with no data URI leaves the current track and name unchanged.
            if (intent != null && intent.getData() != null) {
                audioPath = getAudioPath(intent.getData());
                // The displayed name comes from a separate lookup, so it is set even when no file
                // path could be resolved.
                tvAudioName.setText(getFileName(intent.getData()));

                // Only a resolved path turns mute off. That change runs updateIncludeAudio, which
                // keeps include-audio off so the picked track is used.
                if (audioPath != null) {
                    swMute.setChecked(false);
                }
            }
        }
    }

    /**
     * A file URI gives its last path segment, and a content URI gives the TITLE column of its
     * first row. Any other scheme, or a content query with no cursor or no rows, gives null.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("file")) {
            result = uri.getLastPathSegment();
        } else if (uri.getScheme().equals("content")) {
            String[] proj = {MediaStore.Audio.Media.TITLE};
            Cursor cursor = getApplicationContext().getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                cursor.moveToFirst();
                result = cursor.getString(columnIndex);
            }
            // The cursor is closed whether or not it had rows.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the cleanup happens after back handling has started.
        super.onBackPressed();
        deleteTempFiles();
        ActivityUtils.releaseAds(this);
    }

    /**
     * Example: if <external storage>/<app_name>/<temp_folder> holds a.mp4 and b.aac, both files
     * are deleted and then the folder. Only direct children are deleted, and File.delete removes a
     * folder only when it is empty.
     */
    private void deleteTempFiles() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + getString(R.string.app_name);

        File folder = new File(path);
        if (folder.exists()) {
            String appFolder = folder + File.separator + getString(R.string.temp_folder);
            File tempFolder = new File(appFolder);
            if (tempFolder.exists()) {
                if (tempFolder.isDirectory()) {
                    String[] children = tempFolder.list();
                    for (String child : children) {
                        new File(tempFolder, child).delete();
                    }
                }
                tempFolder.delete();
            }
        }
    }

    /**
     * Called through ActivityCallback; it repeats the ad setup done in onCreate.
     */
    @Override
    public void loadAds() {
        ActivityUtils.initAds(this);
        ActivityUtils.showBanner(rlAds, this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
