/*
 * One connection attempt that ConnectionArbiter let run: who started it (its rank decides which
 * attempt may preempt another), the transport it uses, a label for the log and when it began
 * (elapsed ms). Attempts are told apart by identity; the arbiter compares them with ===.
 */
package unnamed;

public final class Connection2 {
    public final ConnectSource priority;
    public final TransportMode transport;
    public final String label;
    public final long startedAt;

    public Connection2(ConnectSource priority, TransportMode transport, String label, long startedAt) {
        this.priority = priority;
        this.transport = transport;
        this.label = label;
        this.startedAt = startedAt;
    }

    @Override
    public String toString() {
        return label + " (" + priority + ", " + transport + ")";
    }
}
