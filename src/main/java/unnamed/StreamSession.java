/*
 * Holds the state of one tiled stream session: tile size, a memory buffer, an optional worker that
 * is built only when the cache policy is not OHU, a rate limiter, a timer pool and a timestamp
 * tracker. Most timing, watermark and anchor fields start at -1 or Long.MIN_VALUE, values no real
 * reading produces. canServe first asks the worker, when there is one, whether it can deliver, and
 * then asks the memory buffer whether it is idle.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StreamSession {
    public volatile FrameTimeline state;
    public boolean ready;
    public volatile boolean stopped;
    public volatile long elapsedTime;
    public volatile boolean failed;
    public boolean useMemory;
    public boolean useDisk;
    public boolean hasPending;
    public long startTime;
    public long endTime;
    public long lastAccessMs;
    public long totalBytes;

    public final int tileWidth;
    public final int tileHeight;
    public final boolean cacheEnabled;
    public final DispatchInvoker config;
    public final JitterBuffer memoryCache;
    public final TimeStretchWorker diskCache;
    public final AudioInputFormat rateLimiter;
    public final java.util.concurrent.ScheduledThreadPoolExecutor timerPool;

    public volatile float scale;

    public volatile long lastWriteMs;
    public volatile long lastReadMs;
    public volatile long lastSyncMs;
    public long oldestMs;
    public long newestMs;
    public long lowWater;
    public long highWater;
    public volatile boolean active;
    public int priority;
    public volatile long deadline;

    public final AudioTimestampTracker signals;

    public long anchorTime;
    public long anchorPosition;
    public int anchorIndex;
    public long firstTimestamp;
    public long lastTimestamp;

    public StreamSession(int tileWidth, int tileHeight, int cacheTiles, boolean cacheEnabled,
                  DispatchInvoker config, CachePolicy cachePolicy, Function0 index) {
        // Built before any field is set and handed only to the worker, so it goes unused when the
        // policy is OHU.
        Function0 diskCallback = new SwitchTask(cachePolicy, 2);
        this.tileWidth  = tileWidth;
        this.tileHeight = tileHeight;
        this.cacheEnabled = cacheEnabled;
        this.config     = config;
        // The third argument is true exactly when a worker will be created below.
        this.memoryCache = new JitterBuffer(cacheTiles, cacheEnabled, cachePolicy != CachePolicy.OHU);
        if (cachePolicy == CachePolicy.OHU) {
            this.diskCache = null;
        } else {
            this.diskCache = new TimeStretchWorker(cachePolicy, memoryCache, index, new ActionDispatcher(3), diskCallback);
        }
        this.rateLimiter   = new AudioInputFormat(tileWidth, tileHeight, 2);
        this.timerPool = new java.util.concurrent.ScheduledThreadPoolExecutor(1);
        this.scale = 1.0F;
        // All of these start at -1, and the anchor and timestamp fields below start at
        // Long.MIN_VALUE, so a first real value always differs from the initial one.
        this.lastWriteMs = -1L;
        this.lastReadMs = -1L;
        this.lastSyncMs = -1L;
        this.oldestMs = -1L;
        this.newestMs = -1L;
        this.lowWater = -1L;
        this.highWater = -1L;
        this.active = true;
        this.priority = -1;
        this.deadline = Long.MIN_VALUE;
        this.signals = new AudioTimestampTracker(3);
        this.anchorTime = Long.MIN_VALUE;
        this.anchorPosition = -1L;
        this.anchorIndex = -1;
        this.firstTimestamp = Long.MIN_VALUE;
        this.lastTimestamp = Long.MIN_VALUE;
    }

    /**
     * Returns {@code true} when the worker (if there is one) has something to deliver and the
     * buffer reports that it can serve.
     */
    public final boolean canServe() {
        TimeStretchWorker diskCache = this.diskCache;
        if (diskCache != null) {
            boolean available;
            // The worker's four flags are read under its input queue's monitor, so they form one
            // snapshot against any other code that locks the same buffer.
            synchronized (diskCache.inputQueue) {
                // Available while output waits for the jitter buffer, or when the worker is still
                // running, has not failed and holds queued input; a failed worker with no waiting
                // output gives false even if input remains.
                available = !(!diskCache.inputBlocked
                        && (!diskCache.running || diskCache.errorMessage != null || diskCache.inputQueue.count == 0));
            }
            if (!available) {
                return false;
            }
        }
        // With no worker (OHU policy), idleness of the memory buffer alone decides the result.
        return memoryCache.isIdle();
    }

    /** Completes when the session is released; its owner waits on it (CoroutineTask stage 1). */
    public final kotlinx.coroutines.CompletableDeferred<kotlin.Unit> completion = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(null);

    /** Ends the session: stops the worker, if any, and completes {@link #completion}. */
    public final void release() {
        stopped = true;
        active = false;
        if (diskCache != null) diskCache.stop();
        timerPool.shutdown();
        completion.complete(kotlin.Unit.INSTANCE);
    }
}
