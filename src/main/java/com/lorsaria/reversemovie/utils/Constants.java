package com.lorsaria.reversemovie.utils;

import com.lorsaria.reversemovie.datalayers.model.AppConfig;

/**
 * Intent keys and the loaded app config.
 */
public class Constants {

    public static final String EXTRA_VIDEO_PATH = "video_path";
    public static final String EXTRA_AUDIO_PATH = "audio_path";
    public static final String EXTRA_KEEP_AUDIO = "keep_audio";
    public static final String EXTRA_ACTION = "action";

    /**
     * Set once the app config has been loaded from the server.
     */
    public static AppConfig appConfig;
}
