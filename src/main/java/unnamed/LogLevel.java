/*
 * Log severities, stored by ordinal under "log-level" (INFO, the default 0, first); SILENT logs
 * nothing.
 */
package unnamed;

public enum LogLevel {
    INFO,
    WARN,
    VERBOSE,
    DEBUG,
    ERROR,
    SILENT;

    LogLevel() {
    }
}
