/*
 * Builds a log line from pieces and hands it to AppLog: info lines joined from strings or an
 * open StringBuilder, warnings, and failures with the exception's text appended.
 */
package unnamed;

public final class LogHelper {
    private LogHelper() {
    }

    public static void info(String first, Object middle, String last) {
        AppLog.info(first + middle + last);
    }

    public static void infoConcat(String first, Object middle, String last) {
        info(first, middle, last);
    }

    public static void infoAppend(StringBuilder builder, String last) {
        AppLog.info(builder.append(last).toString());
    }

    public static void appendAndLog(String first, String last) {
        AppLog.info(first + last);
    }

    public static void appendAndLog(StringBuilder builder, String last) {
        infoAppend(builder, last);
    }

    public static void warn(String first, Object middle, String last) {
        AppLog.w(first + middle + last);
    }

    public static void logFailure(Throwable error, StringBuilder builder) {
        AppLog.e(builder.append(error).toString());
    }
}
