/*
 * The app's log folder and its files: logDir is "logs" under the app's external files folder (or
 * its files folder), prepare creates it and keeps only the newest files of the app's log prefixes,
 * newFile and nextLogFile name a fresh timestamped file, and copyOutput copies a process's output
 * into a file.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public final class LogFiles {
    public static final String PREFIX = "OHU_Log_";
    /** Files kept by prepare, the new one included. */
    public static final int KEEP = 10;

    public static File logDir(Context context) {
        File base = context.getExternalFilesDir(null);
        return new File(base != null ? base : context.getFilesDir(), "logs");
    }

    /** Creates the folder and deletes the oldest log files beyond KEEP - 1. */
    public static void prepare(File dir) {
        dir.mkdirs();
        File[] files = dir.listFiles(new LogFileFilter(PREFIX));
        if (files == null || files.length < KEEP) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i <= files.length - KEEP; i++) {
            files[i].delete();
        }
    }

    public static File newFile(File dir) {
        return newFile(dir, PREFIX);
    }

    public static File newFile(File dir, String prefix) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, prefix + stamp + ".txt");
        for (int n = 2; file.exists(); n++) {
            file = new File(dir, prefix + stamp + '_' + n + ".txt");
        }
        return file;
    }

    /** The file that a full capture file continues in, with the capture prefix. */
    public static File nextLogFile(File dir) {
        return newFile(dir, LogPrefixes.CAPTURE);
    }

    /** Copies the process's standard output into file; true once the output has ended. */
    public static boolean copyOutput(File file, Process process) throws IOException {
        try (InputStream in = process.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
        }
        return true;
    }
}
