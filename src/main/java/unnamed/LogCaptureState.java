/*
 * The running logcat capture: start launches "logcat" with the request's filter and hands its
 * output to a BackgroundTask (kind 2) on a daemon thread, which copies it into rotating files and
 * calls restart when the process ends; stop ends the capture.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class LogCaptureState {
    public static volatile Process process;
    public static volatile File currentFile;
    public static volatile File previousFile;
    public static volatile int restartCount;

    public static synchronized void start(Context context, LogExportRequest request) {
        stop();
        restartCount = 0;
        previousFile = null;
        File dir = LogFiles.logDir(context);
        LogFiles.prepare(dir);
        File file = LogFiles.newFile(dir, LogPrefixes.CAPTURE);
        currentFile = file;
        restart(file, request, context);
    }

    public static synchronized void restart(File file, LogExportRequest request, Context context) {
        try {
            Process started = new ProcessBuilder("logcat", "-v", "threadtime", request.filter).start();
            process = started;
            Thread pump = new Thread(new BackgroundTask(file, started, request, context, 2), "LogCapture");
            pump.setDaemon(true);
            pump.start();
            AppLog.info("LogExporter: capturing logcat into " + file.getName());
        } catch (IOException e) {
            process = null;
            AppLog.warn("LogExporter: logcat capture could not start", e);
        }
    }

    public static synchronized void stop() {
        Process running = process;
        process = null;
        currentFile = null;
        if (running != null) {
            running.destroy();
            AppLog.info("LogExporter: logcat capture stopped");
        }
    }
}
