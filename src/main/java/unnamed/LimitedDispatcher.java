/*
 * Runs tasks on another dispatcher while capping how many run at once at parallelism. Each
 * dispatch queues the task and, if a worker slot is free, takes the slot and passes the oldest
 * queued task, wrapped together with this dispatcher, to the underlying dispatcher. takeTask gives
 * the slot back once the queue is empty. The lock makes the slot count and the queue emptiness
 * check change together. openStream and onData forward to delegate.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuationImpl;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class LimitedDispatcher extends AbstractCoroutineDispatcher implements MediaSink {
    public final AbstractCoroutineDispatcher dispatcher;
    public final MediaSink delegate;
    public final int parallelism;
    public final LockFreeQueue queue;
    public final Object lock;
    /**
     * Holds the number of slots currently taken; it is read and changed only through
     * RUNNING_WORKERS_UPDATER.
     */
    private volatile int runningWorkers;

    public static final AtomicIntegerFieldUpdater RUNNING_WORKERS_UPDATER = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers");

    public LimitedDispatcher(AbstractCoroutineDispatcher dispatcher, int parallelism) {
        MediaSink mediaSink;
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;

        if (dispatcher instanceof MediaSink) {
            mediaSink = (MediaSink) dispatcher;
        } else {
            mediaSink = null;
        }
        // The wrapped dispatcher serves the MediaSink calls if it implements that interface;
        // otherwise MainDispatchers.main does.
        this.delegate = mediaSink == null ? MainDispatchers.main : mediaSink;

        this.queue = new LockFreeQueue();
        this.lock = new Object();
    }

    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        this.queue.addLast(runnable);
        // This unlocked read is only a quick exit; tryAcquireWorker repeats the check under the
        // lock.
        if (RUNNING_WORKERS_UPDATER.get(this) >= this.parallelism || !tryAcquireWorker()) {
            return;
        }
        // The oldest queued task is sent, which may differ from the task just added.
        Runnable taskPop = takeTask();
        if (taskPop != null) {
            this.dispatcher.dispatch(this, new IndexedRunnable(9, this, taskPop));
        }
    }

    @Override
    public final void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        this.queue.addLast(runnable);
        if (RUNNING_WORKERS_UPDATER.get(this) >= this.parallelism || !tryAcquireWorker()) {
            return;
        }
        // Same flow as dispatch, except the work is handed over through dispatchYield.
        Runnable taskPop = takeTask();
        if (taskPop != null) {
            this.dispatcher.dispatchYield(this, new IndexedRunnable(9, this, taskPop));
        }
    }

    public final Runnable takeTask() {
        while (true) {
            Runnable runnable = (Runnable) this.queue.removeFirstOrNull();
            if (runnable != null) {
                return runnable;
            }
            // The slot is released and the queue rechecked under the lock. A task may have been
            // queued after removeFirstOrNull returned null, while its own dispatch saw every slot
            // taken. In that case the slot is taken again and the loop retries, so that task is
            // not stranded.
            synchronized (this.lock) {
                RUNNING_WORKERS_UPDATER.decrementAndGet(this);
                if (this.queue.size() == 0) {
                    // Returning null means the caller no longer holds a slot.
                    return null;
                }
                RUNNING_WORKERS_UPDATER.incrementAndGet(this);
            }
        }
    }

    public final boolean tryAcquireWorker() {
        synchronized (this.lock) {
            if (RUNNING_WORKERS_UPDATER.get(this) >= this.parallelism) {
                return false;
            }
            RUNNING_WORKERS_UPDATER.incrementAndGet(this);
            return true;
        }
    }

    @Override
    public final Cancelable openStream(long j, TimeoutTask timeoutTask, CoroutineContext coroutineContext) {
        return this.delegate.openStream(j, timeoutTask, coroutineContext);
    }

    @Override
    public final void onData(long j, CancellableContinuationImpl abstractContinuation) {
        this.delegate.onData(j, abstractContinuation);
    }
}
