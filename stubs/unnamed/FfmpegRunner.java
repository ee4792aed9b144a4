/*
 * This stub runs the first executable named ffmpeg it finds on PATH (or on /usr/bin:/bin if PATH
 * is unset), unlike the library, which runs a binary it ships with the app. loadBinary here only
 * checks that such a program exists, then calls start, success and finish at once on the calling
 * thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for the FFmpeg Android library: hands the arguments to this machine's ffmpeg
 * program, one command at a time, off the main thread, and reports to the handler on the main
 * thread. A command stopped by killRunningProcesses reports only its finish.
 */
public class FfmpegRunner {
    private static final FfmpegRunner instance = new FfmpegRunner();
    private Process process;
    /** The process that killRunningProcesses stopped; its end is no failure to report. */
    private volatile Process killed;

    public static FfmpegRunner getInstance(Context context) {
        return instance;
    }

    public void loadBinary(LoadCallback callback) throws DeviceNotSupportedException {
        if (findBinary() == null) {
            throw new DeviceNotSupportedException("no ffmpeg program found");
        }
        callback.onStart();
        callback.onSuccess();
        callback.onFinish();
    }

    public synchronized void execute(String[] args, final ExecuteCallback callback) throws ExecuteException {
        if (process != null && process.isAlive()) {
            throw new ExecuteException("ffmpeg is already running");
        }
        String binary = findBinary();
        if (binary == null) {
            throw new ExecuteException("no ffmpeg program found");
        }
        List<String> command = new ArrayList<String>();
        command.add(binary);
        command.addAll(Arrays.asList(args));
        final Process started;
        try {
            started = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
        } catch (IOException e) {
            throw new ExecuteException(e.getMessage());
        }
        process = started;
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        new Thread(new Runnable() {
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exit = -1;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(new Runnable() {
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                    exit = started.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e).append('\n');
                }
                final boolean success = exit == 0;
                main.post(new Runnable() {
                    public void run() {
                        if (started == killed) {
                            // Stopped on request: the caller reports that itself.
                        } else if (success) {
                            callback.onSuccess(output.toString());
                        } else {
                            callback.onFailure(output.toString());
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    public synchronized void killRunningProcesses() {
        if (process != null) {
            killed = process;
            process.destroy();
        }
    }

    private static String findBinary() {
        for (String dir : System.getenv().getOrDefault("PATH", "/usr/bin:/bin").split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.canExecute()) {
                return file.getPath();
            }
        }
        return null;
    }
}
