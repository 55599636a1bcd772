/*
 * Singleton function that sets the calling thread's priority through
 * android.os.Process.setThreadPriority, taking the priority as a Number argument.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ThreadPriorityFunction extends FunctionReferenceImpl implements Function1 {
    public static final ThreadPriorityFunction instance = new ThreadPriorityFunction();

    public ThreadPriorityFunction() {
        super(1, android.os.Process.class, "setThreadPriority", "setThreadPriority(I)V", 0);
    }

    @Override
    public final Object invoke(Object priority) {
        // The priority applies to whichever thread calls b, and a non-Number argument throws
        // ClassCastException.
        android.os.Process.setThreadPriority(((Number)priority).intValue());
        return Unit.INSTANCE;
    }
}
