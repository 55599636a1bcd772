/*
 * The app's logger. Every line goes to logcat under the tag "OPENHU" and, while the log source is
 * "Direct to file" (log-source 1) and log capture is on, also to a FileLogger in the app's log
 * folder. Lines below the chosen level (log-level, stored as a LogLevel ordinal) are dropped. The
 * many method names are the ones the callers use; each maps to one Android priority.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.IllegalFormatException;
import java.util.Locale;

public class AppLog {
    public static final String TAG = "OPENHU";

    /** The lowest Android priority that is written; SILENT is above every priority. */
    public static volatile int level = Log.INFO;

    /** The file log while log-source 1 is chosen; null otherwise. */
    public static volatile LogCallback fileSink;

    public static void println(int priority, String message) {
        if (priority < level) {
            return;
        }
        try {
            Log.println(priority, TAG, message);
        } catch (RuntimeException e) {
        }
        LogCallback sink = fileSink;
        if (sink != null) {
            sink.onMessage(priority, message);
        }
    }

    /** The Android priority from which a LogLevel writes. */
    public static int priorityOf(LogLevel logLevel) {
        switch (logLevel) {
            case VERBOSE:
                return Log.VERBOSE;
            case DEBUG:
                return Log.DEBUG;
            case WARN:
                return Log.WARN;
            case ERROR:
                return Log.ERROR;
            case SILENT:
                return Integer.MAX_VALUE;
            default:
                return Log.INFO;
        }
    }

    /**
     * Applies log-level, log-source and log-capture-enabled: the level, and the file log in the
     * app's log folder (LogFiles), open only for log-source 1 while capture is on.
     */
    public static synchronized void configure(Context context, SharedPreferences preferences) {
        LogLevel[] levels = LogLevel.values();
        int stored = preferences.getInt("log-level", 0);
        level = priorityOf(levels[stored >= 0 && stored < levels.length ? stored : 0]);
        boolean toFile = preferences.getBoolean("log-capture-enabled", false) && preferences.getInt("log-source", 0) == 1;
        LogCallback current = fileSink;
        if (toFile == (current != null)) {
            return;
        }
        fileSink = null;
        if (current instanceof FileLogger) {
            ((FileLogger) current).close();
        }
        if (toFile) {
            try {
                File dir = LogFiles.logDir(context);
                LogFiles.prepare(dir);
                fileSink = new FileLogger(LogFiles.newFile(dir));
            } catch (IOException e) {
                Log.w(TAG, "AppLog: cannot open the file log", e);
            }
        }
    }

    /** Applies the logging settings (see configure), as the log capture does on a source switch. */
    public static void setLogSource(Context context, AppSettings settings) {
        configure(context, settings.getPreferences());
    }

    public static boolean isDebugEnabled() {
        return level <= Log.DEBUG;
    }

    static String withCause(String message, Throwable t) {
        return t == null ? message : message + '\n' + Log.getStackTraceString(t);
    }

    static String formatted(String format, Object[] args) {
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    public static void v(String message) { println(Log.VERBOSE, message); }
    public static void verbose(String message) { println(Log.VERBOSE, message); }

    public static void d(String message) { println(Log.DEBUG, message); }
    public static void d(String message, Throwable t) { println(Log.DEBUG, withCause(message, t)); }
    public static void debug(String message) { println(Log.DEBUG, message); }
    public static void debug(String format, Object... args) { println(Log.DEBUG, formatted(format, args)); }
    public static void logDebug(String message) { println(Log.DEBUG, message); }
    public static void a(String message) { println(Log.DEBUG, message); }

    public static void i(String message) { println(Log.INFO, message); }
    public static void info(String message) { println(Log.INFO, message); }
    public static void info(String format, Object... args) { println(Log.INFO, formatted(format, args)); }
    public static void infoFormat(String format, Object... args) { println(Log.INFO, formatted(format, args)); }
    public static void log(String message) { println(Log.INFO, message); }
    public static void logInfo(String message) { println(Log.INFO, message); }
    public static void logf(String format, Object... args) { println(Log.INFO, formatted(format, args)); }
    public static void logFormat(String format, Object... args) { println(Log.INFO, formatted(format, args)); }
    public static void logFormatted(String format, Object... args) { println(Log.INFO, formatted(format, args)); }
    public static void format(String format, Object arg) { println(Log.INFO, formatted(format, new Object[]{arg})); }
    public static void r(String message) { println(Log.INFO, message); }

    /** Logs prefix + target + suffix. */
    public static void logParts(String prefix, Object target, String suffix) {
        println(Log.INFO, prefix + target + suffix);
    }

    /** Appends value to the caller's builder and logs it. */
    public static void logAppended(StringBuilder builder, Object value) {
        println(Log.INFO, builder.append(value).toString());
    }

    public static void w(String message) { println(Log.WARN, message); }
    public static void warn(String message) { println(Log.WARN, message); }
    public static void warn(String message, Throwable t) { println(Log.WARN, withCause(message, t)); }
    public static void warn(String tag, String message) { println(Log.WARN, tag + ": " + message); }
    public static void warn(String format, Object... args) { println(Log.WARN, formatted(format, args)); }
    public static void logWarn(String message) { println(Log.WARN, message); }
    public static void logWarning(String message) { println(Log.WARN, message); }
    public static void logWarnFormat(String format, Object... args) { println(Log.WARN, formatted(format, args)); }

    public static void e(String message) { println(Log.ERROR, message); }
    public static void e(String message, Throwable t) { println(Log.ERROR, withCause(message, t)); }
    public static void error(String message) { println(Log.ERROR, message); }
    public static void error(String message, Throwable t) { println(Log.ERROR, withCause(message, t)); }
    public static void errorWithCause(String message, Throwable t) { println(Log.ERROR, withCause(message, t)); }
    public static void logError(String message, Throwable t) { println(Log.ERROR, withCause(message, t)); }
    public static void logErrorMessage(String message) { println(Log.ERROR, message); }
    public static void logFailure(String message) { println(Log.ERROR, message); }
    public static void exception(Throwable t) { println(Log.ERROR, withCause(String.valueOf(t.getMessage()), t)); }
    public static void exception(String message, Throwable t) { println(Log.ERROR, withCause(message, t)); }
    public static void logException(String message, Throwable t) { println(Log.ERROR, withCause(message, t)); }

    /** Appends the throwable's message to the caller's builder and logs it with the trace. */
    public static void logException(Throwable t, StringBuilder builder) {
        println(Log.ERROR, withCause(builder.append(t.getMessage()).toString(), t));
    }
}
