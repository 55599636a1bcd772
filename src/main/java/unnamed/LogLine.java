/*
 * An immutable wrapper around one log line. Equality and hash depend only on that string, and
 * toString renders it as Log(line=...).
 */
package unnamed;

public final class LogLine extends SessionEvent2 {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof LogLine) && this.line.equals(((LogLine) obj).line);
    }

    @Override
    public final int hashCode() {
        return this.line.hashCode();
    }

    @Override
    public final String toString() {
        return "Log(line=" + this.line + ')';
    }

    /**
     * Must be non-null, because equals and hashCode dereference it directly.
     */
    public final String line;

    public LogLine(String str) {
        this.line = str;
    }
}
