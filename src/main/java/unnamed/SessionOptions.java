/*
 * The two session feature flags of a session request, both on from GAL 6.1.
 */
package unnamed;

public final class SessionOptions {
    public final boolean first;
    public final boolean second;

    public SessionOptions(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
