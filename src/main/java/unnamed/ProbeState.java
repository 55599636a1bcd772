/*
 * The last socket probe: when it ran (elapsedRealtime) and whether a socket connected.
 */
package unnamed;

public final class ProbeState {
    public final long checkedAt;
    public final boolean active;

    public ProbeState(long checkedAt, boolean active) {
        this.checkedAt = checkedAt;
        this.active = active;
    }
}
