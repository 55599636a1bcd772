/*
 * The read side of a guarded resource: tryAcquire runs a test only when the read lock can be
 * taken at once, and answers false when it cannot.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.jvm.functions.Function0;

public final class ReadOnlyLock {
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public boolean tryAcquire(Function0 test) {
        if (!lock.readLock().tryLock()) {
            return false;
        }
        try {
            return (Boolean) test.invoke();
        } finally {
            lock.readLock().unlock();
        }
    }
}
