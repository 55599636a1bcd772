/*
 * A two-argument function over an AudioPlaybackListener's RequestTracker; mode 0 registers a
 * callback token for an integer key, and any other mode unregisters it. Both paths change the
 * tracker's tokens under the tracker lock and obtain an id from removeCallback when something
 * changed. Outside the lock, they post an AudioFocusRunnable with that id, the focus request and
 * the logger to the host's handler.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.media.AudioFocusRequest;

public final class CallbackInvoker implements Function2 {
    public final int mode;
    public final AudioPlaybackListener host;

    public CallbackInvoker(AudioPlaybackListener host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final Object invoke(Object key, Object callback) {
        switch (mode) {
            case 0:
                return storeAndNotify(key, callback);
            default:
                AudioPlaybackListener host = this.host;
                Integer boxedKey = (Integer) key;
                int intValue = boxedKey;
                // Throws NullPointerException for a null callback before the tracker is touched.
                callback.getClass();
                Number callbackId = null;
                RequestTracker tracker = host.tracker;
                synchronized (tracker) {
                    Object current = tracker.tokens.get(boxedKey);
                    // This is an identity check: only the exact registered object unregisters the
                    // key, and a different callback for the same key leaves it in place.
                    if (current == callback) {
                        tracker.tokens.remove(boxedKey);
                        callbackId = tracker.removeCallback(intValue);
                    }
                }

                // The post happens after the synchronized block, so the runnable is never queued
                // while the tracker lock is held.
                if (callbackId != null) {
                    long longValue = callbackId.longValue();
                    AudioFocusRequest request = host.focusRequest;
                    host.handler.post(new AudioFocusRunnable(host, longValue, request, host.logger));
                }

                return Unit.INSTANCE;
        }
    }

    private Object storeAndNotify(Object key, Object callback) {
        AudioPlaybackListener host = this.host;
        Integer boxedKey = (Integer) key;
        int intValue = boxedKey;
        callback.getClass();
        Number callbackId = null;
        RequestTracker tracker = host.tracker;
        synchronized (tracker) {
            // Once the tracker is closed, nothing is stored or posted.
            boolean closed = tracker.closed;
            if (!closed) {
                Object previous = tracker.tokens.put(boxedKey, callback);
                // Registering the same object again does nothing; a new or replacing callback
                // triggers removeCallback for the key.
                boolean changed = previous != callback;
                if (changed) {
                    callbackId = tracker.removeCallback(intValue);
                }
            }
        }
        if (callbackId != null) {
            long longValue = callbackId.longValue();
            AudioFocusRequest request = host.focusRequest;
            host.handler.post(new AudioFocusRunnable(host, longValue, request, host.logger));
        }
        return Unit.INSTANCE;
    }
}
