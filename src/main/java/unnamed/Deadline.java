/*
 * A time mark guarded by its own monitor: state holds the last accepted time, or the "never"
 * sentinel until the first one and after reset. AirPlayServer throttles its key-frame requests
 * with it.
 */
package unnamed;

public final class Deadline {
    /** Marks that no time was recorded yet. */
    public static final long NEVER = -4611686018427387904L;

    public long state = NEVER;

    public Deadline(int unused) {
    }

    public final synchronized void reset() {
        state = NEVER;
    }
}
