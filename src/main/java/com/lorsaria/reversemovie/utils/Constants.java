package com.lorsaria.reversemovie.utils;

import com.lorsaria.reversemovie.datalayers.model.AppConfig;

/**
 * Intent keys and the loaded app config. ReverseOptionActivity writes the INPUT_, AUDIO_,
 * INCLUDE_ and REVERSE_ keys that VideoReverseProgressActivity reads as the EXTRA_ ones, so each
 * pair shares one value.
 */
public class Constants {

    public static final String EXTRA_VIDEO_PATH = "video_path";
    public static final String EXTRA_AUDIO_PATH = "audio_path";
    public static final String EXTRA_KEEP_AUDIO = "keep_audio";
    public static final String EXTRA_ACTION = "action";

    public static final String INPUT_VIDEO_PATH = EXTRA_VIDEO_PATH;
    public static final String AUDIO_PATH = EXTRA_AUDIO_PATH;
    public static final String INCLUDE_AUDIO = EXTRA_KEEP_AUDIO;
    public static final String REVERSE_MODE = EXTRA_ACTION;

    /**
     * Set once the app config has been loaded from the server.
     */
    public static AppConfig appConfig;
}
