/*
 * Runs the whole flow from choosing a video to a saved reversed file, using real media and a real
 * ffmpeg binary. The screens follow in this order: MainActivity's select dialog, the gallery or
 * camera result, CropVideoActivity, ReverseOptionActivity, VideoReverseProgressActivity and
 * SavedVideoShowActivity. Each step is built with Robolectric from the intent the step before it
 * started. The tests share some state: a clip created in setUp, the static track path that the
 * Media provider returns, and a media-player duration hook backed by real file lengths. They also
 * share the app's folder on external storage, where finished outputs are the files named Video_*.
 */
package com.lorsaria.reversemovie;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.lorsaria.reversemovie.TestSupport.duration;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorsaria.reversemovie.activities.CropVideoActivity;
import com.lorsaria.reversemovie.activities.MainActivity;
import com.lorsaria.reversemovie.activities.ReverseOptionActivity;
import com.lorsaria.reversemovie.activities.SavedVideoShowActivity;
import com.lorsaria.reversemovie.activities.VideoReverseProgressActivity;
import com.lorsaria.reversemovie.customVideoViews.CustomRangeSeekBar;
import com.lorsaria.reversemovie.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The way from picking a video to a saved reversed one, on real media made and processed by
 * Debian's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class ReversePipelineTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The key under which the permission-request intent lists the permissions it asks for.
     * answer() sends the same list back along with the results.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * The clip that setUp creates anew for each test; most tests crop and reverse it.
     */
    private File video;
    /**
     * The app's output folder. The crop's temp folder and the Video_* outputs are checked here.
     */
    private File appDir;

    /**
     * The media store as the audio picker's result reads it: one track, the file in {@link #path}.
     */
    public static class Media extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE});
            // The title "tune" is what pickMusic later expects to see in tvAudioName.
            cursor.addRow(new Object[]{path, "tune"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A clip of length 2.5 by TestSupport's measure. Later checks compare against
        // duration(video), not against this literal.
        video = TestSupport.makeMedia(temp.getRoot(), "v.mp4", 2.5);
        appDir = new File(Environment.getExternalStorageDirectory(), "Reverse Movie");
        // Every media player then reports the real length of whatever file it was given, so
        // VideoView playback works on the files ffmpeg wrote.
        ShadowMediaPlayer.setMediaInfoProvider(ReversePipelineTest::mediaInfo);
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    @After
    public void finishClicks() {
        // Runs any clicks still queued on the main looper before the test's environment is torn
        // down.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedOrRecordedVideoOpensCropAndAnEmptyFileIsReportedCorrupt() throws Exception {
        // All four permissions are granted, so both buttons go straight to the picker or the
        // camera without asking.
        MainActivity main = main(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO);
        Intent open = choose(main, R.id.ivGallery);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals("video/mp4", open.getType());
        assertEquals(video.getPath(), path(picked(main, open, Uri.fromFile(video))));

        Intent chooser = choose(main, R.id.ivCamera);
        // The camera is offered through a chooser that wraps MediaStore's video-capture intent.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(video.getPath(), path(picked(main, chooser, Uri.fromFile(video))));

        // A zero-byte file counts as corrupt: no crop screen starts, and the video_currpt toast is
        // shown instead.
        shadowOf(main).receiveResult(choose(main, R.id.ivGallery), RESULT_OK,
                new Intent().setData(Uri.fromFile(temp.newFile("empty.mp4"))));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.video_currpt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedExternalStorageDocumentOpensTheFileBehindIt() throws Exception {
        // Registering a documents provider for this authority lets DocumentsContract treat the Uri
        // as a document. The document id "primary:Movies/v.mp4" must then turn into external
        // storage/Movies/v.mp4, which is where the clip is copied.
        String authority = "com.android.externalstorage.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = authority;
        provider.providerInfo.packageName = "com.android.externalstorage";
        provider.providerInfo.name = "ExternalStorageProvider";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        File movie = new File(Environment.getExternalStorageDirectory(), "Movies/v.mp4");
        movie.getParentFile().mkdirs();
        Files.copy(video.toPath(), movie.toPath());

        MainActivity main = main(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Uri document = DocumentsContract.buildDocumentUri(authority, "primary:Movies/v.mp4");
        assertEquals(movie.getPath(), path(picked(main, choose(main, R.id.ivGallery), document)));
    }

    @Test
    public void deniedPermissionShowsRationaleWhoseAllowAsksAgainOrOpensSettings() throws Exception {
        MainActivity main = main();
        // A rationale is due for CAMERA only. This decides which of the two paths the dialog's OK
        // takes below.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        Intent ask = choose(main, R.id.ivCamera);
        assertArrayEquals(new String[]{CAMERA, RECORD_AUDIO}, ask.getStringArrayExtra(NAMES));
        // Results are given in the order of the requested names. CAMERA is granted and
        // RECORD_AUDIO denied, so the rationale dialog appears, and its message joins the camera
        // and audio texts with a newline.
        answer(main, ask, PERMISSION_GRANTED, PERMISSION_DENIED);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.camera_permission_msg) + "\n" + main.getString(R.string.audio_permission_msg),
                text(rationale, R.id.tvMessage));
        // Because CAMERA is due a rationale, OK asks again for the same two permissions.
        rationale.findViewById(R.id.tvOk).performClick();
        assertFalse(rationale.isShowing());
        ask = shadowOf(main).getNextStartedActivity();
        assertArrayEquals(new String[]{CAMERA, RECORD_AUDIO}, ask.getStringArrayExtra(NAMES));
        answer(main, ask, PERMISSION_DENIED, PERMISSION_DENIED);

        ask = choose(main, R.id.ivGallery);
        // The gallery's permissions have no rationale flag set, so after both are denied OK sends
        // the user to this package's details page in Settings.
        answer(main, ask, PERMISSION_DENIED, PERMISSION_DENIED);
        rationale = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.video_file_chooser_permission_msg), text(rationale, R.id.tvMessage));
        rationale.findViewById(R.id.tvOk).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        // Granted in the settings: coming back opens the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.getStringArrayExtra(NAMES));
        // The settings screen gives back no data. Coming back with RESULT_CANCELED is enough for
        // the activity to check its permissions again.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void cropWritesTheChosenRangeToTempAndOpensTheOptions() throws Exception {
        // Crops from 1000 ms to the end of the clip.
        Intent options = cropped(video, 1000);
        assertEquals(ReverseOptionActivity.class.getName(), options.getComponent().getClassName());
        File cut = new File(options.getStringExtra(Constants.EXTRA_VIDEO_PATH));
        assertEquals(new File(appDir, "temp"), cut.getParentFile());
        // For example, a 2.5 clip cut from 1 s should leave about 1.5, within 0.3.
        assertEquals(duration(video) - 1, duration(cut), 0.3);
        // Its picture is the original's from 1 s on (PSNR near 50 dB; about 20 dB if it started at 0).
        Process psnr = new ProcessBuilder("ffmpeg", "-i", cut.getPath(), "-ss", "1", "-i", video.getPath(),
                "-lavfi", "[0:v][1:v]psnr", "-f", "null", "-").redirectErrorStream(true).start();
        // The \A delimiter makes the Scanner return ffmpeg's whole combined output as one token.
        // The error stream is merged in because ffmpeg prints its statistics there.
        Matcher average = Pattern.compile("average:([0-9.]+)").matcher(new Scanner(psnr.getInputStream()).useDelimiter("\\A").next());
        // 35 sits between the two cases in the comment above, so it separates a crop that starts
        // at 1 s from one that starts at 0.
        assertTrue(average.find() && Double.parseDouble(average.group(1)) > 35);
    }

    @Test
    public void everyModeWithOrWithoutMusicWritesAndPlaysTheOutput() throws Exception {
        // Shorter than the crop, so it has to be repeated under the video.
        File music = TestSupport.makeMedia(temp.getRoot(), "m.mp3", 1.5);
        // Cropping from 0 keeps the whole clip, and input is measured from the cut file itself.
        Intent options = cropped(video, 0);
        double input = duration(new File(options.getStringExtra(Constants.EXTRA_VIDEO_PATH)));
        int[] modes = {R.id.swReverse, R.id.swReverseAndOriginal, R.id.swOriginalAndReverse};
        // Mode 0 reverses only, so the output is as long as the input. Modes 1 and 2 join the
        // reversed and original parts, so the output is twice as long: with a 2.5 input, that is
        // 2.5 or 5, within 0.5.
        for (int mode = 0; mode < modes.length; mode++) {
            for (boolean withMusic : new boolean[]{false, true}) {
                // A new option screen for each run, so switch and music choices never carry over
                // from one run to the next.
                ReverseOptionActivity screen = build(ReverseOptionActivity.class, options);
                ((SwitchCompat) screen.findViewById(modes[mode])).setChecked(true);
                if (withMusic) {
                    pickMusic(screen, music);
                } else if (mode == 1) {
                    // Mute off turns include-audio on; include-audio off turns mute back on.
                    ((SwitchCompat) screen.findViewById(R.id.swMute)).setChecked(false);
                    ((SwitchCompat) screen.findViewById(R.id.swIncludeAudio)).setChecked(false);
                }
                File output = finished(start(screen));
                assertEquals("mode " + mode + (withMusic ? " with music" : ""),
                        mode == 0 ? input : 2 * input, duration(output), 0.5);
                // The sound must last as long as the picture, whether it is the 1.5 tune repeated,
                // the kept original sound or silence.
                assertEquals("mode " + mode + " audio", duration(output), TestSupport.audioDuration(output), 0.5);
                // Deleted, so that finished() on the next run finds exactly one Video_ file.
                output.delete();
            }
        }
        // A tune under a second still ends the run.
        ReverseOptionActivity screen = build(ReverseOptionActivity.class, options);
        pickMusic(screen, TestSupport.makeMedia(temp.getRoot(), "short.mp3", 0.5));
        finished(start(screen)).delete();
        // A track the media store gives an empty path counts as none: the merges keep the sound.
        for (int merge : new int[]{R.id.swReverseAndOriginal, R.id.swOriginalAndReverse}) {
            screen = build(ReverseOptionActivity.class, options);
            ((SwitchCompat) screen.findViewById(merge)).setChecked(true);
            pickMusic(screen, new File(""));
            File output = finished(start(screen));
            // The audio covers twice the input, which shows that the sound of both joined parts
            // was kept.
            assertEquals(2 * input, TestSupport.audioDuration(output), 0.5);
            output.delete();
        }
    }

    @Test
    public void savedVideoIsListedFirstAndPlaysAndExitDiscardsIt() throws Exception {
        Intent options = cropped(video, 0);
        // The first run is left unsaved. Its Exit choice must delete the output, go back to
        // MainActivity and finish.
        VideoReverseProgressActivity run = start(build(ReverseOptionActivity.class, options));
        File output = finished(run);
        run.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(run.getString(R.string.exit), text(dialog, R.id.tvCancel));
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(output.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
        assertTrue(run.isFinishing());

        File older = new File(appDir, "older.mp4");
        Files.copy(video.toPath(), older.toPath());
        // Dated 60000 ms back, so the new output must be listed before it.
        older.setLastModified(System.currentTimeMillis() - 60000);
        run = start(build(ReverseOptionActivity.class, options));
        output = finished(run);
        click(run.findViewById(R.id.tvSave));
        SavedVideoShowActivity saved = build(SavedVideoShowActivity.class, shadowOf(run).getNextStartedActivity());
        ListView list = saved.findViewById(R.id.lvVideos);
        // Only the saved output and the older copy are listed, because the first run's output was
        // deleted on exit.
        assertEquals(2, list.getCount());
        assertEquals(output.getName(), list.getItemAtPosition(0));
        assertEquals(older.getName(), list.getItemAtPosition(1));
        // Tapping the first row shows the player with that file's path and puts it in the START
        // state.
        list.performItemClick(null, 0, 0);
        VideoView player = saved.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(output.getPath(), shadowOf(player).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void backDuringARunLetsTheUserWaitOrStopAndEdit() throws Exception {
        // A clip of length 60, so the run is still going when back is pressed.
        Intent options = cropped(TestSupport.makeMedia(temp.getRoot(), "long.mp4", 60), 0);
        for (int choice : new int[]{R.id.tvOk, R.id.tvCancel}) {
            VideoReverseProgressActivity run = start(build(ReverseOptionActivity.class, options));
            // One Video_ file existing shows that the run has started writing before back is
            // pressed.
            TestSupport.idleUntil(() -> outputs().length == 1, 30000);
            run.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(run.getString(R.string.progress_running), text(dialog, R.id.tvTitle));
            dialog.findViewById(choice).performClick();
            assertFalse(dialog.isShowing());
            // OK keeps the run going, and it then finishes normally. Cancel finishes the screen,
            // and once the stopped command ends the ffmpeg_error toast appears with no output
            // left.
            if (choice == R.id.tvOk) {
                assertFalse(run.isFinishing());
                finished(run).delete();
            } else {
                assertTrue(run.isFinishing());
                String error = run.getString(R.string.ffmpeg_error);
                TestSupport.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 30000);
                assertEquals(0, outputs().length);
            }
        }
    }

    @Test
    public void unreadableMusicOrUnsupportedFfmpegEndsTheRunWithTheFfmpegError() throws Exception {
        File bad = temp.newFile("bad.mp3");
        // Text bytes with an .mp3 name, so ffmpeg cannot decode the track.
        Files.write(bad.toPath(), "not audio".getBytes());
        Intent options = cropped(video, 0);
        ReverseOptionActivity screen = build(ReverseOptionActivity.class, options);
        pickMusic(screen, bad);
        VideoReverseProgressActivity run = start(screen);
        TestSupport.idleUntil(run::isFinishing, 60000);
        assertEquals(run.getString(R.string.ffmpeg_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, outputs().length);

        // No runner: the first command can't start, and back still answers.
        ShadowToast.reset();
        screen = build(ReverseOptionActivity.class, options);
        // Set only around start() and cleared in finally, so that later tests run with the real
        // binary. The named file does not exist.
        System.setProperty("ffmpeg.path", new File(temp.getRoot(), "none").getPath());
        try {
            run = start(screen);
        } finally {
            System.clearProperty("ffmpeg.path");
        }
        // The run has already failed inside start(). The back press after it must still be handled
        // without error.
        assertTrue(run.isFinishing());
        assertEquals(run.getString(R.string.ffmpeg_error), ShadowToast.getTextOfLatestToast());
        run.onBackPressed();
    }

    /**
     * ButterKnife drops a click until the main looper has run the one before it to the end.
     */
    private static void click(View view) {
        // Running the looper first means the click before this one has finished, so this click is
        // not dropped.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    private MainActivity main(String... granted) {
        // Grants only the listed permissions. main() with no arguments gives a MainActivity that
        // has to ask for everything.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return build(MainActivity.class, null);
    }

    /**
     * The permission screen's answer, delivered the way the framework delivers it.
     */
    private static void answer(MainActivity main, Intent ask, int... results) {
        // The results line up index by index with the names echoed back from the request.
        shadowOf(main).receiveResult(ask, RESULT_OK, new Intent().putExtra(NAMES, ask.getStringArrayExtra(NAMES))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Taps ivReverseVideo, then the given button of the select dialog; returns what that started.
     */
    private static Intent choose(MainActivity main, int button) {
        // Opens the select dialog, then taps the gallery or camera button in the latest dialog.
        click(main.findViewById(R.id.ivReverseVideo));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Answers the picker or camera with the Uri; returns the intent that starts CropVideoActivity.
     */
    private static Intent picked(MainActivity main, Intent request, Uri result) {
        // Delivers the result as RESULT_OK with the Uri as data, then requires that the next
        // started activity is the crop screen.
        shadowOf(main).receiveResult(request, RESULT_OK, new Intent().setData(result));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CropVideoActivity.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    private static String path(Intent crop) {
        return crop.getStringExtra(Constants.EXTRA_VIDEO_PATH);
    }

    /**
     * MainActivity, gallery pick of the file, CropVideoActivity from the first ms on, Next: returns
     * the intent that starts the option screen.
     */
    private Intent cropped(File file, int startMs) throws Exception {
        // The retriever reports the file's real length in milliseconds, so a 2.5 clip gives
        // "2500". The crop bar's end is based on this value.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(duration(file) * 1000)));
        MainActivity main = main(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        CropVideoActivity screen = build(CropVideoActivity.class, picked(main, choose(main, R.id.ivGallery), Uri.fromFile(file)));
        CustomRangeSeekBar bar = screen.findViewById(R.id.timeLineBar);
        // Moves only the start and keeps the end where the crop screen put it.
        bar.setRange(startMs, bar.getEnd());
        click(screen.findViewById(R.id.tvNext));
        // peek waits without using up the intent, so getNextStartedActivity can still return it
        // afterwards.
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 60000);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void pickMusic(ReverseOptionActivity screen, File music) {
        // Set before the tap, because Media.query returns whatever path is stored at the moment
        // the result is read.
        Media.path = music.getPath();
        click(screen.findViewById(R.id.clAddMusic));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Only the authority matters here: Media answers any Uri under "media" with the single
        // row.
        shadowOf(screen).receiveResult(pick, RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/7")));
        assertEquals("tune", text(screen, R.id.tvAudioName));
    }

    /**
     * Taps Start and builds the progress screen from the intent that starts.
     */
    private static VideoReverseProgressActivity start(ReverseOptionActivity screen) {
        click(screen.findViewById(R.id.tvStart));
        return build(VideoReverseProgressActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Waits for the chain to end; checks the result screen plays the one output file and returns it.
     */
    private File finished(VideoReverseProgressActivity run) throws Exception {
        View result = run.findViewById(R.id.cvVideoView);
        // Stops on either outcome, so a failed run ends the wait quickly. The assertion message is
        // then the latest toast, which shows why the run failed.
        TestSupport.idleUntil(() -> run.isFinishing() || result.getVisibility() == View.VISIBLE, 60000);
        assertFalse(ShadowToast.getTextOfLatestToast(), run.isFinishing());
        assertEquals("Save", text(run, R.id.tvSave));
        File[] outputs = outputs();
        assertEquals(1, outputs.length);
        // The result player must be given the one output file.
        assertEquals(outputs[0].getPath(), shadowOf((VideoView) run.findViewById(R.id.videoView)).getVideoURIString());
        return outputs[0];
    }

    /**
     * What the player reports: the file's real length, or null, which the player can't open, for
     * one that ffprobe can't read.
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            // Reads the DataSource's private dataSource string by reflection and parses it as a
            // Uri. This removes a file: scheme before the path is measured.
            String path = Uri.parse(ReflectionHelpers.getField(source, "dataSource")).getPath();
            // The length is given in whole milliseconds.
            return new ShadowMediaPlayer.MediaInfo((int) Math.round(duration(new File(path)) * 1000), 0);
        } catch (Exception e) {
            // Any failure, including a file that cannot be measured, returns null.
            return null;
        }
    }

    private File[] outputs() {
        // listFiles returns null while the folder does not exist yet. That case is treated as no
        // outputs.
        File[] files = appDir.listFiles((dir, name) -> name.startsWith("Video_"));
        return files == null ? new File[0] : files;
    }

    private static String text(Object holder, int id) {
        // Dialogs and activities are looked up the same way, so one helper reads text from either.
        View view = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((Activity) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
