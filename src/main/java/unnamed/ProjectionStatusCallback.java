/*
 * Runs once a projection status report has gone to the ESP32 relay (or could not, for want of a
 * connection): an up report that went out restarts the relay manager's 10 s success window, one
 * that did not keeps counting toward giving up.
 */
package unnamed;

public final class ProjectionStatusCallback implements Runnable {
    public final boolean up;
    /** Set when the report was written to the relay. */
    public boolean sent = true;

    public ProjectionStatusCallback(boolean up) {
        this.up = up;
    }

    @Override
    public void run() {
        if (up) {
            Esp32RelayManager.checkProjectionUp(sent);
        }
    }
}
