package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Pairs a HandlerThread with a Handler; it only holds the two references.
 */
public final class ThreadHandlerPair {
    public final HandlerThread thread;
    public final Handler handler;

    public ThreadHandlerPair(HandlerThread thread, Handler handler) {
        this.thread = thread;
        this.handler = handler;
    }
}
