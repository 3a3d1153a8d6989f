/*
 * Stand-in for FFmpegAndroid's FFmpeg (its binaries are Android executables, which can't run on the
 * JVM that hosts the app here), written from the app's callers. It hands the app's own arguments to
 * the machine's `ffmpeg` program, found on the PATH, which does the real work. One command runs at
 * a time; its output lines and its end reach the handler on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String program;
    private volatile Process running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /** Finds `ffmpeg` on the PATH; when there is none, the handler's onFailure runs on the main thread. */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            File candidate = new File(dir, "ffmpeg");
            if (!dir.isEmpty() && candidate.canExecute()) {
                program = candidate.getPath();
                return;
            }
        }
        program = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure();
            }
        });
    }

    /**
     * Runs `ffmpeg` with these arguments on a background thread. Each output line goes to
     * onProgress, then onSuccess (exit code 0) or onFailure with the whole output, then onFinish.
     */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        List<String> command = new ArrayList<>();
        command.add(program == null ? "ffmpeg" : program);
        command.addAll(Arrays.asList(cmd));
        final Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close(); // no keyboard: ffmpeg reads end of input
        } catch (Exception e) {
            post(handler, null, false, String.valueOf(e));
            return;
        }
        running = process;
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean success = false;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    // readLine also ends a line at '\r', which ffmpeg uses for its progress lines.
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.append(line).append('\n');
                        post(handler, line, false, null);
                    }
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e);
                } finally {
                    running = null;
                }
                post(handler, null, success, output.toString());
            }
        }, "ffmpeg").start();
    }

    /** A progress line (line not null), or the end: onSuccess or onFailure with the output, then onFinish. */
    private void post(final ExecuteBinaryResponseHandler handler, final String line, final boolean success, final String output) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (line != null) {
                    handler.onProgress(line);
                    return;
                }
                if (success) handler.onSuccess(output);
                else handler.onFailure(output);
                handler.onFinish();
            }
        });
    }

    public boolean isFFmpegCommandRunning() {
        return running != null;
    }

    public void killRunningProcesses() {
        Process process = running;
        if (process != null) process.destroy();
    }
}
