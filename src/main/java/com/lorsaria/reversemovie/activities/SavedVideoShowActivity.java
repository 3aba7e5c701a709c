package com.lorsaria.reversemovie.activities;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.ads.ActivityCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the videos saved in the app folder, newest first, and plays a tapped one on the same
 * screen. The views are found by id: this screen has no ViewBinding class.
 */
public class SavedVideoShowActivity extends BaseActivity {

    private VideoView videoView;

    /**
     * Same order as the list rows.
     */
    private final List<File> videos = new ArrayList<>();

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_saved_video;
    }

    @Override
    protected ActivityCallback createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = findViewById(R.id.videoView);
        ListView lvVideos = findViewById(R.id.lvVideos);
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());

        loadVideos();
        List<String> names = new ArrayList<>();
        for (File video : videos) {
            names.add(video.getName());
        }
        lvVideos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lvVideos.setEmptyView(findViewById(R.id.tvEmpty));
        lvVideos.setOnItemClickListener((parent, view, position, id) -> playVideo(videos.get(position)));
    }

    /**
     * Only the .mp4 files directly in the app folder; the temp folder is skipped.
     */
    private void loadVideos() {
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        File[] files = folder.listFiles(file -> file.isFile()
                && file.getName().toLowerCase(Locale.US).endsWith(".mp4"));
        if (files != null) {
            Arrays.sort(files, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));
            videos.addAll(Arrays.asList(files));
        }
    }

    private void playVideo(File video) {
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(video.getAbsolutePath());
        videoView.start();
    }
}
