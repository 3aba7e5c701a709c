/*
 * Stand-in for the outside ffmpeg library's running-command handle (package ffmpeg.lib.core);
 * wraps the java.lang.Process of one command.
 */
package ffmpeg.lib.core;

/**
 * Handle on one ffmpeg command started by {@link FfmpegRunner#execute}.
 */
public class FfmpegTask {

    /**
     * Null when the process could not be started.
     */
    final Process process;
    /**
     * Set by {@link FfmpegRunner#killRunningProcess}; read on the main thread before the result
     * is reported.
     */
    volatile boolean killed;

    FfmpegTask(Process process) {
        this.process = process;
    }

    boolean isAlive() {
        return process != null && process.isAlive();
    }

    /**
     * Destroys the process; returns whether it was still running.
     */
    boolean kill() {
        if (!isAlive()) {
            return false;
        }
        killed = true;
        process.destroy();
        return true;
    }
}
