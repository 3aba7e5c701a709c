/*
 * Stand-in for the outside ffmpeg library's entry point (package ffmpeg.lib.core); runs the
 * ffmpeg binary installed on the machine instead of a bundled one.
 */
package ffmpeg.lib.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg commands in a background thread and reports their output to a
 * {@link FfmpegResponseHandler} on the main thread.
 */
public class FfmpegRunner {

    /**
     * Path of the ffmpeg binary; the system property "ffmpeg.path", read at each call, overrides
     * the default.
     */
    private static String binaryPath() {
        return System.getProperty("ffmpeg.path", "/usr/bin/ffmpeg");
    }

    private static FfmpegRunner instance;

    private FfmpegRunner() {
    }

    /**
     * Returns the single instance; the context is not kept.
     */
    public static synchronized FfmpegRunner getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegRunner();
        }
        return instance;
    }

    /**
     * True when the binary exists and can be executed.
     */
    public boolean isSupported() {
        File binary = new File(binaryPath());
        return binary.isFile() && binary.canExecute();
    }

    /**
     * Starts ffmpeg with the given arguments and returns at once; the handler hears about it on
     * the main thread.
     */
    public FfmpegTask execute(String[] args, FfmpegResponseHandler handler) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        List<String> command = new ArrayList<>();
        command.add(binaryPath());
        command.addAll(Arrays.asList(args));

        mainHandler.post(handler::onStart);
        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
        } catch (IOException e) {
            String message = String.valueOf(e.getMessage());
            mainHandler.post(() -> handler.onFailure(message));
            mainHandler.post(handler::onFinish);
            return new FfmpegTask(null);
        }
        FfmpegTask task = new FfmpegTask(process);
        Thread thread = new Thread(() -> readOutput(task, mainHandler, handler), "ffmpeg");
        thread.setDaemon(true);
        thread.start();
        return task;
    }

    /**
     * Runs in the background thread: posts each line, waits for the exit code, then posts the
     * result and onFinish.
     */
    private void readOutput(FfmpegTask task, Handler mainHandler, FfmpegResponseHandler handler) {
        StringBuilder output = new StringBuilder();
        StringBuilder line = new StringBuilder();
        try (Reader reader = new InputStreamReader(task.process.getInputStream(), StandardCharsets.UTF_8)) {
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\r' || c == '\n') {
                    postLine(line, output, mainHandler, handler);
                } else {
                    line.append((char) c);
                }
            }
        } catch (IOException e) {
            // The stream closes when the process is destroyed; the exit code decides the result.
        }
        postLine(line, output, mainHandler, handler);

        int exitCode;
        try {
            exitCode = task.process.waitFor();
        } catch (InterruptedException e) {
            exitCode = -1;
        }
        String message = output.toString();
        boolean success = exitCode == 0;
        mainHandler.post(() -> {
            // Checked here, on the main thread, so a kill just before this runs still counts.
            if (success && !task.killed) {
                handler.onSuccess(message);
            } else {
                handler.onFailure(message);
            }
        });
        mainHandler.post(handler::onFinish);
    }

    private void postLine(StringBuilder line, StringBuilder output, Handler mainHandler,
                          FfmpegResponseHandler handler) {
        if (line.length() == 0) {
            return;
        }
        String text = line.toString();
        line.setLength(0);
        output.append(text).append('\n');
        mainHandler.post(() -> handler.onProgress(text));
    }

    /**
     * True while the task's process is alive; false for null.
     */
    public boolean isCommandRunning(FfmpegTask task) {
        return task != null && task.isAlive();
    }

    /**
     * Destroys the task's process; returns whether one was running. A killed command reports
     * onFailure instead of onSuccess.
     */
    public boolean killRunningProcess(FfmpegTask task) {
        return task != null && task.kill();
    }
}
