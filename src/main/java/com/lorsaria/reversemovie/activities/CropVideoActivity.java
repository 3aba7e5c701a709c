package com.lorsaria.reversemovie.activities;

import ffmpeg.lib.core.FfmpegResponseHandler;
import ffmpeg.lib.core.FfmpegRunner;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.ads.ActivityCallback;
import com.lorsaria.reversemovie.customVideoViews.CustomRangeSeekBar;
import com.lorsaria.reversemovie.customVideoViews.TileView;
import com.lorsaria.reversemovie.utils.ActivityUtils;
import com.lorsaria.reversemovie.utils.Constants;

import java.io.File;
import java.util.Locale;

/**
 * Plays the picked video and lets the user choose the part to keep (the whole video by default).
 * Next cuts that part into the temp folder with ffmpeg and hands it to ReverseOptionActivity.
 */
public class CropVideoActivity extends BaseActivity {

    /**
     * How often, in ms, seekBarVideo follows the playback position.
     */
    private static final int PROGRESS_INTERVAL = 100;

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivPlay)
    AppCompatImageView ivPlay;
    @BindView(R.id.tvStartTime)
    AppCompatTextView tvStartTime;
    @BindView(R.id.txtEndTime)
    AppCompatTextView txtEndTime;
    @BindView(R.id.tvNext)
    AppCompatTextView tvNext;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.timeLineView)
    TileView timeLineView;
    @BindView(R.id.timeLineBar)
    CustomRangeSeekBar timeLineBar;
    @BindView(R.id.seekBarVideo)
    AppCompatSeekBar seekBarVideo;
    @BindView(R.id.tvVideoLength)
    AppCompatTextView tvVideoLength;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressRunnable = this::updatePlaybackProgress;

    private String videoPath;

    /**
     * In ms; 0 until the duration is known.
     */
    private int videoDuration;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_crop_video;
    }

    @Override
    protected ActivityCallback createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvToolbarTitle.setText("Crop Video");
        videoPath = getIntent().getStringExtra(Constants.EXTRA_VIDEO_PATH);
        if (videoPath == null) {
            finish();
            return;
        }
        setupViews();
        ActivityUtils.showBanner(rlAds, this);
    }

    /**
     * The range is set from the file's metadata at once, so Next works before the player is
     * ready; onVideoPrepared corrects it if the player reports another duration.
     */
    private void setupViews() {
        timeLineBar.setOnRangeChangedListener((bar, start, end) -> updateRangeTexts(start, end));
        seekBarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        setupRange(readDuration(videoPath));
        timeLineView.setVideo(Uri.fromFile(new File(videoPath)));

        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnCompletionListener(mp -> pauseVideo());
        videoView.setVideoPath(videoPath);
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        // Called again whenever the player reopens the video; the same duration keeps the user's
        // range.
        int duration = mediaPlayer.getDuration();
        if (duration > 0 && duration != videoDuration) {
            setupRange(duration);
        }
    }

    /**
     * Sets the whole video as the chosen range; the range listener updates the texts.
     */
    private void setupRange(int duration) {
        videoDuration = duration;
        seekBarVideo.setMax(duration);
        timeLineBar.setMax(duration);
    }

    /**
     * Duration in ms from the file's metadata, or 0 when it cannot be read.
     */
    private int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing left to free.
            }
        }
    }

    private void updateRangeTexts(int start, int end) {
        tvStartTime.setText(formatTime(start));
        txtEndTime.setText(formatTime(end));
        tvVideoLength.setText(formatTime(end - start));
    }

    /**
     * mm:ss, e.g. 75500 ms gives "01:15".
     */
    private String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds with three decimals for ffmpeg, e.g. 1500 ms gives "1.500".
     */
    private String formatSeconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    @OnClick({R.id.ivPlay, R.id.tvNext, R.id.videoView, R.id.ivBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivPlay:
            case R.id.videoView:
                togglePlayback();
                break;
            case R.id.tvNext:
                cropVideo();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    private void togglePlayback() {
        if (videoView.isPlaying()) {
            pauseVideo();
        } else {
            videoView.start();
            ivPlay.setImageResource(R.color.transparent);
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
        }
    }

    private void pauseVideo() {
        videoView.pause();
        ivPlay.setImageResource(R.drawable.ic_play);
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Runs every PROGRESS_INTERVAL ms while the video plays.
     */
    private void updatePlaybackProgress() {
        seekBarVideo.setProgress(videoView.getCurrentPosition());
        if (videoView.isPlaying()) {
            handler.postDelayed(progressRunnable, PROGRESS_INTERVAL);
        }
    }

    /**
     * Re-encodes rather than copies the streams, so the cut falls exactly on the chosen start
     * instead of the nearest key frame.
     */
    private void cropVideo() {
        int start = timeLineBar.getStart();
        int end = timeLineBar.getEnd();
        FfmpegRunner ffmpegRunner = FfmpegRunner.getInstance(this);
        if (end <= start || !ffmpegRunner.isSupported()) {
            showMessage(getString(R.string.ffmpeg_error), true);
            return;
        }
        pauseVideo();

        File tempFolder = new File(Environment.getExternalStorageDirectory(),
                getString(R.string.app_name) + File.separator + getString(R.string.temp_folder));
        tempFolder.mkdirs();
        String outputPath = new File(tempFolder, "crop_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();

        String[] command = {"-y", "-ss", formatSeconds(start), "-i", videoPath, "-t", formatSeconds(end - start),
                "-vcodec", "libx264", "-preset", "ultrafast", "-acodec", "aac", outputPath};

        tvNext.setEnabled(false);
        showMessage(getString(R.string.please_wait), false);
        ffmpegRunner.execute(command, new FfmpegResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String message) {
                // The user may have left this screen while ffmpeg ran.
                if (!isFinishing()) {
                    Intent intent = new Intent(CropVideoActivity.this, ReverseOptionActivity.class);
                    intent.putExtra(Constants.EXTRA_VIDEO_PATH, outputPath);
                    launchIntent(intent);
                }
            }

            @Override
            public void onProgress(String message) {
            }

            @Override
            public void onFailure(String message) {
                showMessage(getString(R.string.ffmpeg_error), true);
            }

            @Override
            public void onFinish() {
                tvNext.setEnabled(true);
            }
        });
    }

    /**
     * The player lets go of the video when the screen is hidden, so the play icon is shown again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }
}
