/*
 * Log lines built on a caller's StringBuilder: the builder gets the exception's message or the
 * value appended and the result goes to AppLog at the named level.
 */
package unnamed;

public final class LogUtils {

    private LogUtils() {
    }

    public static void logException(Throwable e, StringBuilder builder) {
        AppLog.error(builder.append(e.getMessage()).toString());
    }

    public static void logWarningException(Throwable e, StringBuilder builder) {
        AppLog.warn(builder.append(e.getMessage()).toString());
    }

    public static void appendAndLog(StringBuilder builder, String value) {
        AppLog.info(builder.append(value).toString());
    }
}
