/*
 * Stand-in for the outside ffmpeg library's callback interface (package ffmpeg.lib.core);
 * only the members the app calls.
 */
package ffmpeg.lib.core;

/**
 * Receives the events of one ffmpeg command, always on the main thread and in this order:
 * onStart, onProgress for each output line, onSuccess or onFailure, onFinish.
 */
public interface FfmpegResponseHandler {

    /**
     * Called before the command's output is read.
     */
    void onStart();

    /**
     * Called when the command exits with code 0; message is its whole output.
     */
    void onSuccess(String message);

    /**
     * Called with each line the command prints (stdout and stderr together).
     */
    void onProgress(String message);

    /**
     * Called when the command cannot start, exits with a non-zero code or was killed; message is
     * its whole output.
     */
    void onFailure(String message);

    /**
     * Called last, after onSuccess or onFailure.
     */
    void onFinish();
}
