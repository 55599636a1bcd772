/*
 * Immutable value record of one log line: elapsed milliseconds, message text and a warning flag,
 * with equality, hashing and toString over all three fields.
 */
package unnamed;

public final class LogEntry {
    public final long elapsedMs;
    public final String message;
    public final boolean warning;

    public LogEntry(long elapsedMs, String message, boolean warning) {
        this.elapsedMs = elapsedMs;
        this.message = message;
        this.warning = warning;
    }

    @Override
    public final String toString() {
        return new StringBuilder("LogEntry(elapsedMs=").append(elapsedMs)
                .append(", message=").append(message).append(", warning=").append(warning).append(')').toString();
    }

    @Override
    public final int hashCode() {
        // Folds the long as Long.hashCode does, then the message, then 1231 or 1237 for the flag,
        // as Boolean.hashCode does.
        return ((int) (elapsedMs ^ elapsedMs >>> 32) * 31 + message.hashCode()) * 31 + (warning ? 1231 : 1237);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LogEntry)) {
            return false;
        }
        LogEntry other = (LogEntry) obj;
        if (this.elapsedMs != other.elapsedMs) {
            return false;
        }
        // The message is compared with equals on this side, so this entry's message must be
        // non-null.
        if (!this.message.equals(other.message)) {
            return false;
        }
        return this.warning == other.warning;
    }
}
