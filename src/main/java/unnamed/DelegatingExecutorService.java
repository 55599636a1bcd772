/*
 * Wraps a ThreadPoolExecutor behind the ExecutorService interface and forwards every call to it
 * unchanged. It also adds a static helper that picks a worker thread count. That count is computed
 * once, cached in a volatile static field and shared by all callers; no instance method reads or
 * changes it.
 */
package unnamed;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public final class DelegatingExecutorService implements ExecutorService {
    /**
     * Zero means not yet computed; once set, the value is at least 1, so it is never computed
     * again.
     */
    public static volatile int sBestThreadCount;
    /**
     * Receives every forwarded call; shutdown and termination state live only in this executor.
     */
    public final ThreadPoolExecutor delegate;

    public DelegatingExecutorService(ThreadPoolExecutor threadPoolExecutor) {
        this.delegate = threadPoolExecutor;
    }

    public static int getCpuCount() {
        int availableProcessors;
        // Concurrent first calls may each compute the value; each one writes a result reached by
        // the same steps.
        if (sBestThreadCount == 0) {
            availableProcessors = Runtime.getRuntime().availableProcessors();
            // Below API 17 the count also comes from the cpuN entries under /sys, with StrictMode
            // briefly allowing the disk read. The old policy is restored on success, after a
            // failure, and if logging itself throws.
            if (Build.VERSION.SDK_INT < 17) {
                StrictMode.ThreadPolicy threadPolicyAllowThreadDiskReads = StrictMode.allowThreadDiskReads();
                int cpuFileCount;
                try {
                    Pattern pattern = Pattern.compile("cpu[0-9]+");
                    File[] fileArrListFiles = new File("/sys/devices/system/cpu/").listFiles(new PatternFileFilter(pattern));
                    StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskReads);
                    // A null listing, such as from an unreadable directory, counts as zero files.
                    cpuFileCount = fileArrListFiles != null ? fileArrListFiles.length : 0;
                } catch (Throwable th) {
                    try {
                        if (Log.isLoggable("GlideRuntimeCompat", 6)) {
                            Log.e("GlideRuntimeCompat", "Failed to calculate accurate cpu count", th);
                        }
                        StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskReads);
                        cpuFileCount = 0;
                    } catch (Throwable th2) {
                        StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskReads);
                        throw th2;
                    }
                }
                // The result is at least 1 and at least availableProcessors: 0 files and 2
                // processors give 2, and 6 files and 4 processors give 6 before the cap below.
                availableProcessors = Math.max(Math.max(1, cpuFileCount), availableProcessors);
            }
            // Capped at 4, so 8 processors give 4 and 2 give 2.
            sBestThreadCount = Math.min(4, availableProcessors);
        }
        return sBestThreadCount;
    }

    @Override
    public final boolean awaitTermination(long j, TimeUnit timeUnit) throws InterruptedException {
        return this.delegate.awaitTermination(j, timeUnit);
    }

    @Override
    public final void execute(Runnable runnable) {
        this.delegate.execute(runnable);
    }

    @Override
    public final List invokeAll(Collection collection) throws InterruptedException {
        return this.delegate.invokeAll(collection);
    }

    @Override
    public final boolean isShutdown() {
        return this.delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return this.delegate.isTerminated();
    }

    @Override
    public final void shutdown() {
        this.delegate.shutdown();
    }

    @Override
    public final List shutdownNow() {
        return this.delegate.shutdownNow();
    }

    @Override
    public final Future submit(Runnable runnable) {
        return this.delegate.submit(runnable);
    }

    /**
     * Reports the wrapped executor's description, not this wrapper's.
     */
    @Override
    public final String toString() {
        return this.delegate.toString();
    }

    @Override
    public final List invokeAll(Collection collection, long j, TimeUnit timeUnit) throws InterruptedException {
        return this.delegate.invokeAll(collection, j, timeUnit);
    }

    /**
     * Every invokeAny and invokeAll variant passes the whole task collection to the wrapped
     * executor, so blocking and result rules are its own.
     */
    @Override
    public final Object invokeAny(Collection collection) throws InterruptedException, ExecutionException {
        return this.delegate.invokeAny(collection);
    }

    @Override
    public final Future submit(Runnable runnable, Object obj) {
        return this.delegate.submit(runnable, obj);
    }

    @Override
    public final Future submit(Callable callable) {
        return this.delegate.submit(callable);
    }

    @Override
    public final Object invokeAny(Collection collection, long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.invokeAny(collection, j, timeUnit);
    }
}
