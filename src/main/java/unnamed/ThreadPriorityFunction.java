/*
 * Singleton function that sets the calling thread's priority through
 * android.os.Process.setThreadPriority, taking the priority as a Number argument.
 */
package unnamed;

public final class ThreadPriorityFunction extends rt0 implements ts0 {
    public static final ThreadPriorityFunction instance = new ThreadPriorityFunction();

    public ThreadPriorityFunction() {
        super(1, android.os.Process.class, "setThreadPriority", "setThreadPriority(I)V", 0);
    }

    @Override
    public final Object b(Object priority) {
        // The priority applies to whichever thread calls b, and a non-Number argument throws
        // ClassCastException.
        android.os.Process.setThreadPriority(((Number)priority).intValue());
        return vt2.a;
    }
}
