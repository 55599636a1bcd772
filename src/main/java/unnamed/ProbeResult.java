/*
 * The outcome of probing one local socket path for the native Android Auto carrier: the path tried
 * (null when none exists) and how its connect went.
 */
package unnamed;

public final class ProbeResult {
    public final String path;
    public final ConnectionOutcome outcome;

    public ProbeResult(String path, ConnectionOutcome outcome) {
        this.path = path;
        this.outcome = outcome;
    }
}
