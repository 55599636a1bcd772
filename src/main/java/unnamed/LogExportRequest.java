/*
 * What a log export or capture asks logcat for: its filter spec, such as "*:D" for debug and above.
 * forLevel builds the spec of a LogLevel.
 */
package unnamed;

public final class LogExportRequest {
    public final String filter;

    public LogExportRequest(String filter) {
        this.filter = filter;
    }

    public static LogExportRequest forLevel(LogLevel level) {
        switch (level) {
            case VERBOSE:
                return new LogExportRequest("*:V");
            case DEBUG:
                return new LogExportRequest("*:D");
            case WARN:
                return new LogExportRequest("*:W");
            case ERROR:
                return new LogExportRequest("*:E");
            case SILENT:
                return new LogExportRequest("*:S");
            default:
                return new LogExportRequest("*:I");
        }
    }
}
