/*
 * The thread body of one accepted AirPlay session (kind 0): it serves the session's control
 * channel until the iPhone closes it or the session is disconnected.
 */
package unnamed;

public final class EventWriteTask implements Runnable {
    public final CarPlaySession session;
    public final int kind;

    public EventWriteTask(CarPlaySession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void run() {
        session.runControlChannel();
    }
}
