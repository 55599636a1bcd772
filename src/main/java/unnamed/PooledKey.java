/*
 * Wraps an object as a map key whose equality and hash come from that object. obtain takes a free
 * instance from a shared deque under its lock, creating one when the deque is empty; a null value
 * makes equals and hashCode throw.
 */
package unnamed;

import java.util.ArrayDeque;

public final class PooledKey {
    public static final ArrayDeque pool;
    public Object value;

    static {
        pool = new ArrayDeque<>(0);
    }

    public static PooledKey obtain(Object value) {
        PooledKey key;
        synchronized (pool) {
            key = (PooledKey) pool.poll();
        }

        if (key == null) {
            key = new PooledKey();
        }

        key.value = value;
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PooledKey) {
            PooledKey other = (PooledKey) o;
            return this.value.equals(other.value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }
}
