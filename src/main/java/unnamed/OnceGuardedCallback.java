/*
 * Wraps a three-argument callback so that, across threads, only the first call reaches delegate.
 * The guard is the AtomicBoolean passed in, which the creator may share with other holders.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OnceGuardedCallback implements Function3 {
    public final AtomicBoolean invoked;
    public final ValueHolder4 pendingTask;
    public final Function3 delegate;
    public final Handler handler;

    public OnceGuardedCallback(AtomicBoolean invoked, ValueHolder4 pendingTask, Function3 delegate, Handler handler) {
        this.invoked = invoked;
        this.pendingTask = pendingTask;
        this.delegate = delegate;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        // The arguments are cast to Boolean, Boolean and String before the guard is checked, so
        // wrong types throw even on calls that would be ignored.
        Boolean playing = (Boolean) arg1;
        Boolean windowVisible = (Boolean) arg2;
        String foreground = (String) arg3;

        // only the first call is forwarded; it also cancels the pending fallback task
        if (this.invoked.compareAndSet(false, true)) {
            // pendingTask is read at call time, so a task stored after construction is still
            // removed; a null value only skips the removal.
            Runnable safetyTask = (Runnable) this.pendingTask.value;
            if (safetyTask != null) {
                this.handler.removeCallbacks(safetyTask);
            }
            this.delegate.invoke(playing, windowVisible, foreground);
        }
        return Unit.INSTANCE;
    }
}
