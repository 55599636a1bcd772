/*
 * Logs a caught exception after a message prefix that the caller has started (the prefix is
 * completed with the exception's message): error and warn differ only in level.
 */
package unnamed;

public final class ErrorLog {
    private ErrorLog() {
    }

    public static void error(Throwable e, StringBuilder prefix) {
        AppLog.e(prefix.append(e.getMessage()).toString());
    }

    public static void warn(Throwable e, StringBuilder prefix) {
        AppLog.warn(prefix.append(e.getMessage()).toString());
    }
}
