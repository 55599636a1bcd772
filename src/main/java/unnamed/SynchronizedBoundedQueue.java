/*
 * Makes matches and current of the capacity-bounded ObjectPool run under one shared lock object,
 * so concurrent callers of these two methods are serialized; other inherited methods are not
 * wrapped here.
 */
package unnamed;

public final class SynchronizedBoundedQueue extends ObjectPool {
    public final Object lock = new Object();

    public SynchronizedBoundedQueue(int capacity) {
        super(capacity);
    }

    @Override
    public final boolean matches(Object key) {
        synchronized (this.lock) {
            return super.matches(key);
        }
    }

    @Override
    public final Object current() {
        synchronized (this.lock) {
            return super.current();
        }
    }
}
