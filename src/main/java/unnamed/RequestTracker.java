/*
 * Tracks pending callbacks by request id together with an active token, and keeps a generation
 * counter. reset and every successful removeCallback bump the counter, so a caller can compare a
 * saved value to detect that state moved on. Emptying the callback map also clears active and
 * armed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Objects;

public final class RequestTracker {
    public final HashMap tokens = new HashMap<>();
    public final HashMap callbacks = new HashMap<>();
    public RequestToken active;
    /**
     * Bumped by reset and by every removeCallback that finds its id.
     */
    public long generation;
    public boolean armed;
    public boolean closed;

    public final synchronized boolean matches(RequestToken token) {
        return !closed && Objects.equals(active, token);
    }

    public final synchronized long reset() {
        callbacks.clear();
        this.active = null;
        this.armed = false;
        this.generation += 1;
        return this.generation;
    }

    /**
     * Returns the new generation only when this removal empties the map. An absent id returns null
     * without bumping. Removing one of several callbacks bumps the counter but still returns null:
     * with ids 1 and 2 and generation 5, removing 1 gives 6 and null, then removing 2 returns 7.
     */
    public final synchronized Long removeCallback(int requestId) {
        if (callbacks.remove(requestId) == null)
            return null;
        generation += 1L;
        if (callbacks.isEmpty()) {
            this.active = null;
            armed = false;
            return this.generation;
        }
        return null;
    }

    /**
     * Removes the entry only while it still maps to value, so a different callback stored under
     * the same id survives. It never bumps generation, and returns true only when the map ends up
     * empty.
     */
    public final synchronized boolean removeIfMatches(int requestId, RequestCallback value) {
        if (Objects.equals(callbacks.get(requestId), value)) {
            callbacks.remove(requestId);
            if (callbacks.isEmpty()) {
                this.active = null;
                armed = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Shallow copy taken under the lock, so callers can iterate it while the tracker keeps
     * changing.
     */
    public final synchronized HashMap snapshotCallbacks() {
        return new HashMap<>(callbacks);
    }
}
