/*
 * Two log severities, INFO and then WARN in ordinal order.
 */
package unnamed;

public enum LogLevel {
    INFO,
    WARN;

    LogLevel() {
    }
}
