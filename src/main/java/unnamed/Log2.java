/*
 * Value holder for one log line, with equality and hashing based only on that string.
 */
package unnamed;

public final class Log2 extends SingletonBase {
    public final String line;

    public Log2(String line) {
        this.line = line;
    }

    @Override
    public String toString() { return "Log(line=" + line + ')'; }

    /**
     * line must be non-null, because both equals and hashCode call methods on it.
     */
    @Override
    public boolean equals(Object o) { if (this != o) { if (o instanceof Log2) { Log2 other = (Log2) o; if (line.equals(other.line)) return true; } return false; } return true; }

    @Override
    public int hashCode() { String v = line; return v.hashCode(); }
}
