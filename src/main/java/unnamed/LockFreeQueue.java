/*
 * Wraps a chain of QueueCore segments behind the volatile _cur reference. Each operation works on
 * the current core and reads its answer. When the core reports it can no longer serve the call,
 * the operation swings _cur to core.next() and retries on the new core. The swings use
 * compare-and-set, so several threads can race without a lock.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue {
    /**
     * Gives atomic compare-and-set access to _cur, which holds the current QueueCore.
     */
    public static final AtomicReferenceFieldUpdater CUR_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur");
    private volatile Object _cur;

    public LockFreeQueue() {
        this._cur = new QueueCore(8, false);
    }

    /**
     * The core's return code decides the outcome: 0 means added and returns true, 2 returns false,
     * 1 moves on to the next core and retries, and any other code retries on the same core.
     */
    public final boolean addLast(final Runnable runnable) {
        while (true) {
            final AtomicReferenceFieldUpdater curUpdater = LockFreeQueue.CUR_UPDATER;
            final QueueCore core = (QueueCore)curUpdater.get(this);
            final int result = core.addLast(runnable);
            if (result == 0) {
                return true;
            }
            if (result != 1) {
                if (result == 2) {
                    return false;
                }
                continue;
            }
            else {
                final QueueCore next = core.next();
                // Spins until either this thread's swap succeeds or another thread has already
                // replaced core; either way, the outer loop then reloads _cur.
                while (!curUpdater.compareAndSet(this, core, next) && curUpdater.get(this) == core) {}
            }
        }
    }

    /**
     * Retries until the current core accepts close, moving past every core that refuses it.
     */
    public final void close() {
        while (true) {
            final AtomicReferenceFieldUpdater curUpdater = LockFreeQueue.CUR_UPDATER;
            final QueueCore core = (QueueCore)curUpdater.get(this);
            if (core.close()) {
                break;
            }
            final QueueCore next = core.next();
            while (!curUpdater.compareAndSet(this, core, next) && curUpdater.get(this) == core) {}
        }
    }

    /**
     * The packed state keeps one 30-bit index in bits 0 to 29 and another in bits 30 to 59. For
     * example, 12 above and 5 below gives 7. After wrap-around, 2 above and 0x3FFFFFFE below gives
     * a negative difference that the mask turns into 4.
     */
    public final int size() {
        final QueueCore core = (QueueCore)LockFreeQueue.CUR_UPDATER.get(this);
        core.getClass();
        final long value = QueueCore.STATE.get(core);
        // tail minus head, masked to the capacity bits
        return 0x3FFFFFFF & (int)((0xFFFFFFFC0000000L & value) >> 30) - (int)(0x3FFFFFFFL & value);
    }

    /**
     * Returns whatever the core gives, null included, except for the REMOVE_FROZEN sentinel, which
     * sends the call on to the next core.
     */
    public final Object removeFirstOrNull() {
        while (true) {
            final AtomicReferenceFieldUpdater curUpdater = LockFreeQueue.CUR_UPDATER;
            final QueueCore core = (QueueCore)curUpdater.get(this);
            final Object first = core.removeFirstOrNull();
            if (first != QueueCore.REMOVE_FROZEN) {
                return first;
            }
            final QueueCore next = core.next();
            while (!curUpdater.compareAndSet(this, core, next) && curUpdater.get(this) == core) {}
        }
    }
}
