/*
 * The transport's writer state: it turns ready once the TLS handshake is done, and frames that
 * TaskRunnable writes for the transport go out only while it is ready.
 */
package unnamed;

public final class ValueWriter {
    public volatile boolean ready;

    public boolean isReady() {
        return this.ready;
    }
}
