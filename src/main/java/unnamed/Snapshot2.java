/*
 * Immutable value that pairs an int mode with an allowed flag, and equality compares both fields.
 * The hash uses Boolean's 1231 and 1237 for true and false, so mode 2 with allowed true hashes to
 * 62 + 1231 = 1293.
 */
package unnamed;

public final class Snapshot2 {
    public final int mode;
    public final boolean allowed;

    public Snapshot2(int mode, boolean allowed) {
        this.mode = mode;
        this.allowed = allowed;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Snapshot2)) return false;
        Snapshot2 that = (Snapshot2) other;
        if (this.mode != that.mode) return false;
        return this.allowed == that.allowed;
    }

    public int hashCode() {
        return this.mode * 31 + (this.allowed ? 1231 : 1237);
    }

    public String toString() {
        StringBuilder sbAppend = new StringBuilder().append("Snapshot(mode=").append(this.mode).append(", allowed=");
        return FragmentHelpers.appendBoolAndChar(sbAppend, this.allowed, ')');
    }
}
