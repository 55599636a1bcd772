/*
 * Result of ConnectionArbiter.connectLocalSocket: the outcome, the connected socket (only for
 * CONNECTS; the caller then owns and closes it) and a readable detail of a failure.
 */
package unnamed;

import android.net.LocalSocket;

public final class Diagnostics3 {
    public final ConnectionOutcome outcome;
    public final LocalSocket socket;
    public final String label;

    public Diagnostics3(ConnectionOutcome outcome, LocalSocket socket, String label) {
        this.outcome = outcome;
        this.socket = socket;
        this.label = label;
    }
}
