/*
 * ThreadFactory whose priority field picks the kind of thread to create.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    public final int priority;

    public PriorityThreadFactory(int i) {
        this.priority = i;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // 0 gives a thread named glide-active-resources running the task through
        // MultiTaskRunnable2; 1 gives PlainThread; every other value gives FontsThread.
        switch (this.priority) {
            case 0:
                return new Thread(new MultiTaskRunnable2(runnable, 0), "glide-active-resources");
            case 1:
                return new PlainThread(runnable);
            default:
                return new FontsThread(runnable);
        }
    }
}
