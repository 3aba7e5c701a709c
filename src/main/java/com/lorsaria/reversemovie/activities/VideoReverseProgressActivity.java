/*
 * Runs a chain of ffmpeg commands that reverse a picked video, optionally join it with the
 * original in either order, and optionally lay a separately chosen audio track under the result,
 * then plays the output and offers to save or discard it. Intent extras choose the action and the
 * audio choice. prepareOutputFile derives the mode and the step count and starts the first
 * command. Each command's onSuccess reads the shared flags (isReversing, hasAudioTrack,
 * isAudioMixPending, isAudioMixed) to pick and start the next command, and every command method
 * sets those flags before it runs, so the chain advances one command at a time until
 * showResultVideo. ffmpeg progress lines drive a seek bar the user cannot move, and a back press
 * either offers to stop a running command or offers to save or discard the result.
 */
package com.lorsaria.reversemovie.activities;

import ffmpeg.lib.core.FfmpegResponseHandler;
import ffmpeg.lib.core.FfmpegRunner;
import ffmpeg.lib.core.FfmpegTask;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.ads.ActivityCallback;
import com.lorsaria.reversemovie.utils.ActivityUtils;
import com.lorsaria.reversemovie.utils.Constants;
import com.lorsaria.reversemovie.utils.logging.AnalyticsLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as its own ActivityCallback through createPresenter, so ad readiness arrives in onAdsReady.
 */
public class VideoReverseProgressActivity extends BaseActivity implements ActivityCallback {

    @BindView(R.id.tvSave)
    AppCompatTextView tvSave;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivPlay)
    AppCompatImageView ivPlay;
    @BindView(R.id.cvVideoView)
    CardView cvVideoView;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.tvTotalProgress)
    AppCompatTextView tvTotalProgress;
    @BindView(R.id.seekBarProgress)
    AppCompatSeekBar seekBarProgress;
    @BindView(R.id.rlProgress)
    RelativeLayout rlProgress;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    /**
     * Stays null when the device reports no ffmpeg support.
     */
    private FfmpegRunner ffmpegHelper;
    /**
     * Handle of the most recently started command; the back press uses it to check and to kill the
     * running command.
     */
    private FfmpegTask ffmpegTask;


    /**
     * Created only by a back press during a run; showResultVideo dismisses it if it is still open
     * when the chain ends.
     */
    private Dialog progressDialog;
    private Dialog saveDialog;
    private MediaController mediaController;
    /**
     * Replacement track picked by the user; it is empty or null when none was chosen.
     */
    private String audioPath;
    /**
     * Source video; in mode 2 merges the merge step repoints it to the audio-stripped copy before
     * merging.
     */
    private String videoPath;
    private String reversedPath;
    /**
     * Temporary merge result in mode 2; in mode 1 the merge methods point it at outputPath
     * instead.
     */
    private String mergedPath;
    /**
     * Final file the user saves or discards; set once in prepareOutputFile.
     */
    private String outputPath;
    private File workDir;

    private int videoDuration;
    String action;
    boolean isReverseOriginal;
    /**
     * True from the start of the reverse command until a merge or the audio preparation clears it,
     * which lets onSuccess tell the reverse (and audio strip) results apart from later ones.
     */
    boolean isReversing;
    boolean isOriginalReverse;

    /**
     * True only while a replacement track is chosen and the original audio has not yet been
     * stripped; removeAudioTrack clears it.
     */
    boolean hasAudioTrack;
    /**
     * Set by prepareAudioFromOriginal so the next success runs the mix; mixAudioTrack clears it
     * and sets isAudioMixed, whose success shows the result.
     */
    boolean isAudioMixPending;
    boolean isAudioMixed;

    /**
     * Length in whole seconds that the looped replacement track must reach.
     */
    long audioPosition;
    long audioDuration;

    String removedAudioPath;
    String keepAudio;
    /**
     * 1 keeps the video's own audio; 2 replaces it with audioPath, adding the strip, prepare and
     * mix steps.
     */
    private int processMode;

    private File audioListFile;
    private File audioFile;

    private String TAG = "VideoReverseProgressActivity";
    /**
     * Total shown as the denominator of the step counter, e.g. reverseOriginal with a replacement
     * track gives 1 + 2 + 2 = 5, matching updateProgressText calls 1 through 5.
     */
    private int totalSteps = 1;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_video_reverse_progress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.loadBannerAd(rlAds, this);

        // Order matters: the extras must be read before the player and output setup use videoPath
        // and keepAudio, and the runner must exist before prepareOutputFile starts the first
        // command.
        setupToolbar();
        readIntentExtras();
        initFfmpeg();
        setupVideoPlayer(videoPath);
        prepareOutputFile();


    }

    private void setupToolbar() {
        tvToolbarTitle.setText(R.string.app_name);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        audioPath = intent.getStringExtra(Constants.EXTRA_AUDIO_PATH);
        videoPath = intent.getStringExtra(Constants.EXTRA_VIDEO_PATH);
        action = intent.getStringExtra(Constants.EXTRA_ACTION);
        keepAudio = intent.getStringExtra(Constants.EXTRA_KEEP_AUDIO);
    }

    private void initFfmpeg() {
        // When the runner is unsupported, ffmpegHelper keeps its null value.
        if (FfmpegRunner.getInstance(this).isSupported()) {
            ffmpegHelper = FfmpegRunner.getInstance(this);
        }
    }

    private void setupVideoPlayer(String path) {
        try {
            // The player is created only to read the duration and is released at once; if it
            // cannot open the file, create returns null, the next line throws, the catch absorbs
            // it and the bar keeps its previous max.
            MediaPlayer player = MediaPlayer.create(this, Uri.fromFile(new File(path)));
            videoDuration = player.getDuration();
            player.release();
            // Merge actions produce original plus reversed, so later steps measure against twice
            // the length. onCreate calls this before the merge flags are set, so that first call
            // always uses the single length.
            if (!isReverseOriginal && !isOriginalReverse) {
                seekBarProgress.setMax(videoDuration);
            } else {
                seekBarProgress.setMax(videoDuration * 2);
            }
            seekBarProgress.setProgress(0);
            // The seek bar only shows progress; user touches are consumed.
            seekBarProgress.setOnTouchListener((v, event) -> true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void prepareOutputFile() {
        File sdCard = Environment.getExternalStorageDirectory();
        String folderPath = sdCard.getAbsolutePath() + File.separator + getString(R.string.app_name);

        workDir = new File(folderPath);
        if (!workDir.exists()) {
            workDir.mkdir();
        }

        // Locale.US keeps the timestamp digits ASCII whatever the device language; the name has
        // one-second resolution.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        Date date = new Date();
        String fileName = "/Video_" + dateFormat.format(date) + ".mp4";
        outputPath = workDir + fileName;
        // Mode 2 needs keepAudio equal to "false" (any case) and a non-empty audioPath; e.g.
        // keepAudio "true" with a track chosen still gives mode 1. prepareOutputFile calls
        // equalsIgnoreCase on keepAudio, so the intent must carry that extra.
        if (keepAudio.equalsIgnoreCase("false")) {
            if (audioPath != null) {
                if (!audioPath.isEmpty()) {
                    hasAudioTrack = true;
                    processMode = 2;
                    totalSteps += 2;
                } else {
                    processMode = 1;
                }
            } else {
                processMode = 1;
            }
        } else {
            processMode = 1;
        }
        startProcessing();

    }

    private void startProcessing() {
        // An action other than these three starts no command.
        switch (action) {
            case "reverse":
                runReverseStep(1);
                break;
            // Mode 2 adds strip and merge to the 3 counted earlier (reverse, prepare, mix), giving
            // 5; mode 1 adds only the merge, giving 2.
            case "reverseOriginal":
                if (processMode == 2) {
                    totalSteps += 2;
                } else {
                    totalSteps += 1;
                }
                // The step argument matters only in being different from 1, so merge actions write
                // the reversed half to a temporary file rather than to outputPath.
                startReverseOriginal(2);
                break;
            case "originalReverse":
                if (processMode == 2) {
                    totalSteps += 2;
                } else {
                    totalSteps += 1;
                }
                startOriginalReverse(3);
                break;
        }
    }

    private void startOriginalReverse(int currentStep) {
        isOriginalReverse = true;
        runReverseStep(currentStep);
    }

    private void startReverseOriginal(int currentStep) {
        isReverseOriginal = true;
        runReverseStep(currentStep);
    }

    private void runReverseStep(int currentStep) {
        // Reversing is the first command of every action, so the counter shows step 1 here.
        updateProgressText(1);
        reversedPath = workDir + File.separator + getString(R.string.temp_folder)
                + File.separator + new Date().getTime() + ".mp4";
        // A plain reverse without a replacement track needs no later step, so it writes straight
        // to the final file.
        if (currentStep == 1 && !hasAudioTrack) {
            reversedPath = outputPath;
        }
        List<String> command = new ArrayList<>();
        command.add("-y");
        command.add("-i");
        command.add(videoPath);
        command.add("-vcodec");
        command.add("libx264");
        command.add("-threads");
        command.add("6");
        command.add("-preset");
        command.add("ultrafast");
        command.add("-vf");
        command.add("reverse");
        command.add("-af");
        command.add("areverse");
        // Drops the audio from the reversed output because a replacement track will be mixed in
        // later.
        if (hasAudioTrack) {
            if (!audioPath.isEmpty()) {
                command.add("-an");
            }
        }
        command.add(reversedPath);
        String[] cmd = command.toArray(new String[command.size()]);
        // Set before launching so the onSuccess callback sees the reverse as the finished command.
        isReversing = true;
        executeFfmpeg(cmd);
    }

    /**
     * Copies the streams without re-encoding and drops the audio, giving a silent forward copy for
     * the mode 2 merge.
     */
    private void removeAudioTrack() {

        removedAudioPath = workDir + File.separator + getString(R.string.temp_folder) +
                File.separator + "remove_" + System.currentTimeMillis() + ".mp4";
        List<String> command = new ArrayList<>();
        command.add("-i");
        command.add(videoPath);
        command.add("-c");
        command.add("copy");
        command.add("-an");
        command.add(removedAudioPath);

        String[] cmd = command.toArray(new String[command.size()]);
        // Cleared before running so the next success takes the merge branch instead of stripping
        // again.
        hasAudioTrack = false;
        executeFfmpeg(cmd);
    }

    private void executeFfmpeg(String[] cmd) {

        try {
            ffmpegTask = ffmpegHelper.execute(cmd, new FfmpegResponseHandler() {
                @Override
                public void onStart() {
                    AnalyticsLogger.logDebug(TAG, "onStart");
                }

                @Override
                public void onSuccess(String message) {

                    AnalyticsLogger.logDebug(TAG, "reverse video successfully.");

                    // Each finished command starts the next step of the chosen action.
                    switch (action) {
                        case "reverse":
                            switch (processMode) {
                                case 1:
                                    showResultVideo();
                                    break;
                                case 2:
                                    // For "reverse" in mode 2 the successes go reverse, then audio
                                    // preparation (step 2), then mix (step 3), then the result.
                                    if (isAudioMixPending) {
                                        updateProgressText(3);
                                        // setupVideoPlayer then re-sizes the bar to the video's
                                        // length for the mix's progress.
                                        mixAudioTrack();
                                        setupVideoPlayer(videoPath);
                                    } else if (isAudioMixed) {
                                        showResultVideo();
                                    } else {
                                        updateProgressText(2);
                                        // prepareAudioFromOriginal reads the bar's max that was
                                        // set for the video, so it must run before the
                                        // setupVideoPlayer call below can change that max.
                                        prepareAudioFromOriginal();
                                        setupVideoPlayer(audioFile.getAbsolutePath());
                                    }
                                    break;

                            }
                            break;
                        case "reverseOriginal":
                            switch (processMode) {
                                case 1:
                                    // The success while isReversing is true is the reverse; the
                                    // merge clears the flag, so its own success shows the result.
                                    if (isReversing) {
                                        updateProgressText(2);
                                        mergeReversedThenOriginal();
                                        setupVideoPlayer(videoPath);
                                    } else {
                                        showResultVideo();
                                    }

                                    break;
                                case 2:
                                    // Mode 2 order: reverse, strip audio, merge, prepare audio,
                                    // mix, then show; hasAudioTrack separates the reverse success
                                    // from the strip success.
                                    if (isReversing) {
                                        if (hasAudioTrack) {
                                            updateProgressText(2);
                                            removeAudioTrack();
                                            setupVideoPlayer(videoPath);
                                        } else {
                                            updateProgressText(3);
                                            // The forward half of the merge uses the stripped
                                            // copy, so both merge inputs carry no audio.
                                            videoPath = removedAudioPath;
                                            mergeReversedThenOriginal();
                                            // By now isReverseOriginal is true, so the bar is
                                            // sized to twice the video length, matching the merged
                                            // output.
                                            setupVideoPlayer(videoPath);
                                        }
                                    } else if (isAudioMixPending) {
                                        updateProgressText(5);
                                        mixAudioTrack();
                                        setupVideoPlayer(videoPath);
                                    } else if (isAudioMixed) {
                                        showResultVideo();
                                    } else {
                                        updateProgressText(4);
                                        prepareAudioFromOriginal();
                                        setupVideoPlayer(audioFile.getAbsolutePath());
                                    }
                                    break;
                            }
                            break;
                        // Mirrors the reverseOriginal flow; only the concat order differs.
                        case "originalReverse":
                            switch (processMode) {
                                case 1:
                                    if (isReversing) {
                                        updateProgressText(2);
                                        mergeOriginalThenReversed();
                                        setupVideoPlayer(videoPath);
                                    } else {
                                        showResultVideo();
                                    }
                                    break;
                                case 2:
                                    if (isReversing) {
                                        if (hasAudioTrack) {
                                            updateProgressText(2);
                                            removeAudioTrack();
                                            setupVideoPlayer(videoPath);
                                        } else {
                                            updateProgressText(3);
                                            videoPath = removedAudioPath;
                                            mergeOriginalThenReversed();
                                            setupVideoPlayer(videoPath);
                                        }
                                    } else if (isAudioMixPending) {
                                        updateProgressText(5);
                                        mixAudioTrack();
                                        setupVideoPlayer(videoPath);
                                    } else if (isAudioMixed) {
                                        showResultVideo();
                                    } else {
                                        updateProgressText(4);
                                        prepareAudioFromOriginal();
                                        setupVideoPlayer(audioFile.getAbsolutePath());
                                    }
                                    break;
                            }
                            break;
                    }
                }

                @Override
                public void onProgress(String s) {
                    parseFfmpegProgress(s);
                }

                @Override
                public void onFailure(String s) {
                    // Any failed command ends the activity and the chain.
                    showMessage(getString(R.string.ffmpeg_error), true);
                    finish();
                }

                @Override
                public void onFinish() {
                    AnalyticsLogger.logDebug(TAG, "onFinish");
                }
            });
        } catch (Exception e) {
            // For example no runner because ffmpeg is unsupported: the run ends as a failed
            // command does.
            e.printStackTrace();
            showMessage(getString(R.string.ffmpeg_error), true);
            finish();
        }
    }

    /**
     * Builds the progress label followed by the counter, e.g. step 3 of 5 shows "3/5" after the
     * label.
     */
    private void updateProgressText(int processing) {
        String showText = getString(R.string.progress) + " " + processing + "/" + totalSteps;
        tvTotalProgress.setText(showText);
    }

    /**
     * Joins the original first and the reversed clip second.
     */
    private void mergeOriginalThenReversed() {
        mergedPath = workDir + File.separator + getString(R.string.temp_folder) +
                File.separator + "merge_" + System.currentTimeMillis() + ".mp4";
        List<String> command = new ArrayList<>();
        command.add("-i");
        command.add(videoPath);
        command.add("-i");
        command.add(reversedPath);
        command.add("-filter_complex");
        // Mode 1 concatenates video and audio of both inputs straight into the final file; mode 2
        // takes stream 0 of each input with no audio into a temporary file, since the mix adds the
        // audio later.
        if (processMode == 1) {
            mergedPath = outputPath;
            command.add("concat=n=2:v=1:a=1");
        } else {
            command.add("[0:0][1:0]concat=n=2:v=1:a=0");
        }

        command.add("-preset");
        command.add("ultrafast");
        command.add(mergedPath);

        // Cleared so the merge's own success moves on instead of merging again.
        isReversing = false;
        String[] cmd = command.toArray(new String[command.size()]);
        executeFfmpeg(cmd);
    }

    /**
     * Same as mergeOriginalThenReversed with the inputs swapped, so the reversed clip plays first.
     */
    private void mergeReversedThenOriginal() {
        mergedPath = workDir + File.separator + getString(R.string.temp_folder) +
                File.separator + "merge_" + System.currentTimeMillis() + ".mp4";
        List<String> command = new ArrayList<>();
        command.add("-i");
        command.add(reversedPath);
        command.add("-i");
        command.add(videoPath);
        command.add("-filter_complex");

        if (processMode == 1) {
            mergedPath = outputPath;
            command.add("concat=n=2:v=1:a=1");
        } else {
            command.add("[0:0][1:0]concat=n=2:v=1:a=0");
        }

        command.add("-preset");
        command.add("ultrafast");
        command.add(mergedPath);

        isReversing = false;
        String[] cmd = command.toArray(new String[command.size()]);
        executeFfmpeg(cmd);
    }

    private void mixAudioTrack() {

        List<String> command = new ArrayList<>();
        command.add("-i");
        // A plain reverse has no merge, so the reversed file is the video input; merge actions use
        // the merged file.
        if (action.equalsIgnoreCase("reverse")) {
            command.add(reversedPath);
        } else {
            command.add(mergedPath);
        }
        command.add("-i");
        command.add(audioFile.getAbsolutePath());
        // -shortest ends the output with the shorter input, trimming the looped track to the
        // video's length.
        command.add("-shortest");
        command.add(outputPath);
        String[] cmd = command.toArray(new String[command.size()]);
        // Flags flip before running so this command's success goes to showResultVideo.
        isAudioMixPending = false;
        isAudioMixed = true;
        executeFfmpeg(cmd);
    }

    private void showResultVideo() {

        tvSave.setText(getString(R.string.save));

        // Closes the wait dialog if the user opened it with a back press during the run.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mediaController == null) {
            mediaController = new MediaController(this);
        }
        if (rlProgress != null) {
            rlProgress.setVisibility(View.INVISIBLE);
        }
        if (lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.INVISIBLE);
        }

        if (cvVideoView != null) {
            cvVideoView.setVisibility(View.VISIBLE);
            // outputPath is a plain file path parsed as a URI.
            videoView.setVideoURI(Uri.parse(outputPath));
            videoView.setMediaController(mediaController);
            setVideoListeners();
        }
    }

    /**
     * Deletes only the files directly inside the temporary folder, then the folder itself;
     * deletion results are ignored.
     */
    private void deleteTempFolder() {
        File f = new File(workDir + File.separator + getString(R.string.temp_folder));
        if (f.isDirectory())
            for (String child : f.list())
                new File(f, child).delete();
        f.delete();
    }

    private void openSavedVideos() {
        Intent intent = new Intent(this, SavedVideoShowActivity.class);
        // Clearing the task keeps back from returning to this progress screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent(intent);
    }

    private void setVideoListeners() {
        videoView.setOnCompletionListener(mp -> pausePlayback());
        videoView.setOnTouchListener((v, event) -> {
            togglePlayback();
            // Returning false lets the VideoView still receive the touch after the toggle.
            return false;
        });
    }

    private void togglePlayback() {
        if (videoView.isPlaying()) {
            if (videoView != null) {
                videoView.pause();
                ivPlay.setBackgroundResource(R.color.transparent);
            }
        } else {
            if (videoView != null) {
                videoView.start();
                ivPlay.setBackgroundResource(R.color.transparent);
            }
        }
    }

    private void pausePlayback() {
        videoView.pause();
        // At playback end the play icon comes back, while both toggle branches clear it.
        ivPlay.setBackgroundResource(R.drawable.ic_play);
    }

    @OnClick({R.id.ivBack, R.id.tvSave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvSave:
                // Same effect as the save dialog's Save button.
                deleteTempFolder();
                openSavedVideos();
                ActivityUtils.showFullScreenAd(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a command runs, the back press offers to wait or stop; otherwise it offers to save
        // or discard the result.
        if (ffmpegHelper != null && ffmpegHelper.isCommandRunning(ffmpegTask)) {
            showProgressDialog();
        } else {
            showSaveDialog();
        }
    }

    private void showSaveDialog() {
        saveDialog = new Dialog(this);
        saveDialog.setContentView(R.layout.dialog_save_video);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = saveDialog.getWindow();
        TextView tvOk, tvCancel, tvTitle, tvMessage;
        tvOk = saveDialog.findViewById(R.id.tvOk);
        tvTitle = saveDialog.findViewById(R.id.tvTitle);
        tvMessage = saveDialog.findViewById(R.id.tvMessage);
        tvCancel = saveDialog.findViewById(R.id.tvCancel);
        tvCancel.setText(R.string.exit);
        tvOk.setText(" Save ");
        tvTitle.setText("Save Video");
        tvMessage.setText("do you want to save this video?");
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        // Save keeps outputPath and removes only the intermediate files.
        tvOk.setOnClickListener(v -> {
            saveDialog.dismiss();
            deleteTempFolder();
            openSavedVideos();
            ActivityUtils.showFullScreenAd(this);
        });

        // Exit deletes the final file and returns to MainActivity.
        tvCancel.setOnClickListener(v -> {
            saveDialog.dismiss();
            deleteOutputVideo();
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            ActivityUtils.showFullScreenAd(this);
        });

        saveDialog.show();
    }

    private void deleteOutputVideo() {
        File file = new File(outputPath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void showProgressDialog() {

        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_save_video);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressDialog.getWindow();
        TextView tvOk, tvCancel, tvTitle, tvMessage;
        tvOk = progressDialog.findViewById(R.id.tvOk);
        tvTitle = progressDialog.findViewById(R.id.tvTitle);
        tvMessage = progressDialog.findViewById(R.id.tvMessage);
        tvCancel = progressDialog.findViewById(R.id.tvCancel);
        tvCancel.setText(" Edit ");
        tvOk.setText(" Wait ");
        tvTitle.setText(R.string.progress_running);
        tvMessage.setText(R.string.running_progress_msg);
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        // Wait only closes the dialog; the command keeps running.
        tvOk.setOnClickListener(v -> progressDialog.dismiss());

        // Edit kills the command, deletes the partial output and calls the superclass back press,
        // which skips this class's override and its save dialog.
        tvCancel.setOnClickListener(v -> {
            if (ffmpegHelper != null) {
                ffmpegHelper.killRunningProcess(ffmpegTask);
            }
            deleteOutputVideo();
            progressDialog.dismiss();
            super.onBackPressed();
        });

        progressDialog.show();
    }

    /**
     * Example: a line containing "time=00:01:02.00 bitrate=..." yields "00:01:02.00", which parses
     * to 62000 ms and becomes the bar's progress against its max in milliseconds.
     */
    public void parseFfmpegProgress(String input) {

        // ffmpeg reports the processed position as "time=HH:mm:ss.SS bitrate=..."
        int progressInStartIndex = input.indexOf("time=");
        int progressInEndIndex = input.indexOf(" bitrate");
        // Lines without both markers, such as header output, are ignored.
        if (progressInStartIndex != -1 && progressInEndIndex != -1) {
            String startingProgress = input.substring(progressInStartIndex + 5, progressInEndIndex);
            if (startingProgress != "") {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Parsing on the UTC epoch date makes getTime equal to the elapsed time
                    // itself.
                    Date convertedCurrentPositionTime = simpleDateFormat.parse("1970-01-01 " + startingProgress);
                    long currentDuration = convertedCurrentPositionTime.getTime();
                    if (seekBarProgress != null) {
                        seekBarProgress.setProgress((int) currentDuration);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void prepareAudioFromOriginal() {
        // Removing the old list and audio file makes the appends below start from an empty list
        // and lets ffmpeg write a new audio file.
        audioListFile = new File(workDir + File.separator + getString(R.string.temp_folder), "audioMaker.txt");
        audioListFile.delete();
        new File(workDir + File.separator + getString(R.string.temp_folder), "audio.mp3").delete();
        audioFile = new File(workDir + File.separator + getString(R.string.temp_folder), "audio.mp3");
        // Milliseconds to whole seconds by integer division, e.g. 90500 becomes 90; at least 1, so
        // that a tune shorter than a second still ends the loop below.
        long trackDuration = Math.max(1, getMediaDuration(audioPath) / 1000);
        // The track has to cover the video it goes under: the length, in seconds, that
        // setupVideoPlayer gave the progress bar (twice the crop's for the merges).
        audioPosition = seekBarProgress.getMax() / 1000;
        int repeatCount = 0;
        // Each pass appends the file once more; the loop stops on the first pass where
        // repeatCount × trackDuration reaches audioPosition. Example: trackDuration 30 and
        // audioPosition 70 give four entries and audioDuration 90.
        while (true) {
            // A quote inside the quoted name is written '\'' as the concat list format asks.
            String file = String.format("file '%s'", audioPath.replace("'", "'\\''"));
            appendAudioListEntry(file);
            if (audioPosition > repeatCount * trackDuration) {
                repeatCount++;
            } else {
                // repeatCount is zero only when audioPosition is zero or less, that is a bar max
                // under 1000 ms.
                audioDuration = repeatCount == 0 ? trackDuration * 2 : trackDuration * repeatCount;

                // The concat demuxer reads the repeated list, "-safe 0" lets it accept the
                // absolute paths in the list, and the streams are copied to audioFile.
                String[] cmd = new String[]{
                        "-f",
                        "concat",
                        "-safe",
                        "0",
                        "-i",
                        audioListFile.getAbsolutePath(),
                        "-c",
                        "copy",
                        "-preset",
                        "ultrafast",
                        "-ac",
                        "2",
                        audioFile.getAbsolutePath()};
                // Flags are set before launching so this command's success goes to the mix branch.
                isReversing = false;
                isAudioMixPending = true;
                executeFfmpeg(cmd);
                break;
            }
        }
    }

    /**
     * Returns the length in milliseconds, or 0 for a file the player can't open.
     */
    private int getMediaDuration(String str) {

        // The path is parsed as a URI; when create returns null the method returns 0, which
        // prepareAudioFromOriginal raises to one second.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse(str));
        if (mediaPlayer == null)
            return 0;
        int duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }

    /**
     * Each call reopens the list in append mode, so entries build up across calls until
     * prepareAudioFromOriginal deletes the file.
     */
    public void appendAudioListEntry(String line) {
        if (!workDir.exists()) {
            workDir.mkdirs();
        }
        // Points audioListFile at the same list file that prepareAudioFromOriginal uses, creating
        // it if absent.
        audioListFile = new File(workDir + File.separator + getString(R.string.temp_folder), "audioMaker.txt");
        if (!audioListFile.exists()) {
            try {
                audioListFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Write errors are printed and the entry is skipped.
            BufferedWriter buf = new BufferedWriter(new FileWriter(audioListFile, true));
            buf.append(line);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdsReady() {
        ActivityUtils.loadBannerAd(rlAds, this);
        ActivityUtils.loadFullScreenAd(this);
    }

    @Override
    protected ActivityCallback createPresenter() {
        return this;
    }
}
