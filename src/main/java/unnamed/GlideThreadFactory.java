/*
 * Supplies threads for a pool by wrapping each runnable in a TaskRunnable and handing it to a
 * PriorityThreadFactory, then naming the created thread with a running number.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class GlideThreadFactory implements ThreadFactory {
    public final boolean daemon;
    public final PriorityThreadFactory delegate;
    /**
     * Always NetworkInfoUtils.styleType5; the constructor never takes it from the caller.
     */
    public final NetworkInfoUtils priority;
    public final String threadName;
    /**
     * Atomic so concurrent newThread calls each get a distinct number, starting at 0.
     */
    public final AtomicInteger threadCount = new AtomicInteger();

    public GlideThreadFactory(PriorityThreadFactory priorityThreadFactory, String threadName, boolean daemon) {
        NetworkInfoUtils priority = NetworkInfoUtils.styleType5;
        this.delegate = priorityThreadFactory;
        this.threadName = threadName;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        TaskRunnable task = new TaskRunnable(7, this, runnable);
        Thread newThread = this.delegate.newThread(task);
        // For threadName "source", the first two threads become glide-source-thread-0 and
        // glide-source-thread-1.
        newThread.setName("glide-" + this.threadName + "-thread-" + this.threadCount.getAndIncrement());
        return newThread;
    }
}
