/*
 * Shared state of the USB NCM frame readers (DispatchTask kind 0): the stop flag, the bounded
 * queue the frames go to, the link that last delivered data and whether traffic was logged.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ReaderState {
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public final LinkedBlockingQueue queue;
    public final AtomicReference currentLink = new AtomicReference();
    public final AtomicBoolean trafficLogged = new AtomicBoolean(false);

    public ReaderState(int capacity) {
        queue = new LinkedBlockingQueue(capacity);
    }
}
