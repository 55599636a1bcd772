/*
 * The interrupt hand-off of a blocking call run inside a coroutine (SuspendTask2 case 2): while
 * the call runs (state 0), the job's cancellation interrupts the calling thread (state 2, then 3);
 * once the call ends (state 1) a late cancellation no longer interrupts, and an interrupt already
 * sent is cleared from the thread.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

public final class ThreadState implements Function1<Throwable, Unit> {
    public static final AtomicIntegerFieldUpdater<ThreadState> STATE = AtomicIntegerFieldUpdater.newUpdater(ThreadState.class, "state");
    public volatile int state;
    public final Job job;
    public final Thread targetThread = Thread.currentThread();
    /** The job's completion handle, disposed once the call ends. */
    public DisposableHandle cancelHandle;

    public ThreadState(Job job) {
        this.job = job;
    }

    /** Ends the call: no interrupt may come any more, and one that came is consumed. */
    public final void clearInterrupt() {
        while (true) {
            int s = STATE.get(this);
            if (s == 0) {
                if (STATE.compareAndSet(this, 0, 1)) {
                    if (cancelHandle != null) {
                        cancelHandle.dispose();
                    }
                    return;
                }
            } else if (s == 2) {
                // The interrupt is on its way; wait until it has been sent.
            } else if (s == 3) {
                Thread.interrupted();
                return;
            } else {
                invalidState(s);
            }
        }
    }

    public static Void invalidState(int state) {
        throw new IllegalStateException("Illegal state " + state);
    }

    /** The job is cancelling: interrupts the thread if the call still runs. */
    @Override
    public Unit invoke(Throwable cause) {
        while (true) {
            int s = STATE.get(this);
            if (s != 0) {
                return Unit.INSTANCE;
            }
            if (STATE.compareAndSet(this, 0, 2)) {
                targetThread.interrupt();
                STATE.set(this, 3);
                return Unit.INSTANCE;
            }
        }
    }
}
