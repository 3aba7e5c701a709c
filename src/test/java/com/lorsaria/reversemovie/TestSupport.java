package com.lorsaria.reversemovie;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stand-in server on a copy of its data, media made with Debian's
 * ffmpeg, and waiting on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Copies stubs/adserver/data into dir, writes each given name/content pair over it, and serves
     * dir on the app's server_url port.
     */
    public static HttpServer startServer(File dir, String... overrides) throws IOException {
        for (File file : new File("stubs/adserver/data").listFiles()) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        for (int i = 0; i < overrides.length; i += 2) {
            Files.write(new File(dir, overrides[i]).toPath(), overrides[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return AdServer.start(dir, 8089);
    }

    /**
     * A test video with picture and sound, or an mp3 when the name ends with .mp3.
     */
    public static File makeMedia(File dir, String name, double seconds) throws Exception {
        File out = new File(dir, name);
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        if (!name.endsWith(".mp3")) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds));
        }
        cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds));
        if (!name.endsWith(".mp3")) {
            cmd.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac"));
        }
        cmd.add(out.getPath());
        run(cmd.toArray(new String[0]));
        return out;
    }

    /**
     * The file's duration in seconds, read by ffprobe.
     */
    public static double duration(File file) throws Exception {
        return probe(file, "-show_entries", "format=duration");
    }

    /**
     * The length in seconds of the file's audio stream, read by ffprobe.
     */
    public static double audioDuration(File file) throws Exception {
        return probe(file, "-select_streams", "a", "-show_entries", "stream=duration");
    }

    /**
     * The one number that ffprobe prints for the file with the given selection.
     */
    private static double probe(File file, String... selection) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        cmd.addAll(Arrays.asList(selection));
        cmd.addAll(Arrays.asList("-of", "default=nw=1:nk=1", file.getPath()));
        return Double.parseDouble(run(cmd.toArray(new String[0])).trim());
    }

    private static String run(String... cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        process.getOutputStream().close();
        String output = new String(readAll(process), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", cmd) + ": " + output);
        }
        return output;
    }

    private static byte[] readAll(Process process) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = process.getInputStream().read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs the main looper until the condition holds; fails after the timeout.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }
}
