/*
 * Size-limited cache with a limit of 500. When an entry is removed, its key goes back into the
 * shared PooledKey pool under that pool's lock, and the value is ignored.
 */
package unnamed;

/**
 * Size-limited cache that hands evicted keys back to their pool.
 */
public final class RecycleQueue extends SizeLimitedCache {
    public RecycleQueue() {
        super(500L);
    }

    @Override
    public final void entryRemoved(Object key, Object value) {
        PooledKey pooled = (PooledKey) key;
        // A null key throws here, before the pool is locked.
        pooled.getClass();
        synchronized (PooledKey.pool) {
            PooledKey.pool.offer(pooled);
        }
    }
}
