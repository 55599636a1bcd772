/*
 * Supplier that runs one of two deferred jobs chosen by state, reusing its generic fields for each
 * job. State 0, set by the first constructor, records a sample in its target's statistics under
 * the forwarder's lock and then hands the buffers to the sink outside that lock. State 1 runs a
 * decoder callback only if the decoder still has the same worker, start time and pending callback
 * as when the task was made.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;

public final class RunnableTask implements Function0 {
    public final int state;
    public final Object inner;
    public final Object owner;
    public final Object thread;
    public final long startTime;

    @Override
    public final Object invoke() {
        switch (state) {
            case 0:
                return commitSample();
            default: {
                VideoDecoder decoder = (VideoDecoder) this.owner;
                Thread worker = (Thread) this.thread;
                long startTime = this.startTime;
                Function0 callback = (Function0) this.inner;
                synchronized (decoder.stateLock) {
                    // Matching all four fields shows that this task has not been superseded;
                    // clearing the pending callback under the lock lets it run at most once.
                    if (decoder.running && decoder.workerThread == worker && decoder.startTime == startTime && decoder.pendingCallback() == callback) {
                        decoder.setPendingCallback(null);
                    } else {
                        callback = null;
                    }
                }
                // The callback runs after stateLock is released, so the lock is not held while it
                // executes.
                if (callback != null) {
                    callback.invoke();
                }
                return Unit.INSTANCE;
            }
        }
    }

    public RunnableTask(long startTime, Sample sample, SampleTarget holder, SampleForwarder owner) {
        this.state = 0;
        this.owner = owner;
        this.thread = sample;
        this.inner = holder;
        this.startTime = startTime;
    }

    public RunnableTask(VideoDecoder videoDecoder, Thread thread, long startTime, Function0 callback) {
        this.state = 1;
        this.owner = videoDecoder;
        this.thread = thread;
        this.startTime = startTime;
        this.inner = callback;
    }



    private final Object commitSample() {
        SampleForwarder owner = (SampleForwarder) this.owner;
        Sample sample = (Sample) this.thread;
        SampleTarget holder = (SampleTarget) this.inner;
        long startTimeMs = this.startTime;
        boolean isFirst = false;
        boolean shouldSend = false;
        synchronized (owner.lock) {
            // Samples for an inactive target, or samples that accepts rejects, are neither counted
            // nor sent.
            if (holder.active && SampleForwarder.accepts(startTimeMs, sample, holder, owner)) {
                SampleStats stats = holder.stats;
                // sampleBytes is the length of the buffers array, and it drives the min, max and
                // total figures.
                int sampleBytes = sample.buffers.length;
                int segmentCount = sample.segmentCount;
                long localTimeMs = ((Number) owner.clock.invoke()).longValue();
                int localCount = stats.count;
                // The first sample seeds minBytes, because the starting 0 would never be lowered;
                // for example a first sample of 500 sets the minimum to 500, and a later one of
                // 300 lowers it.
                if (localCount == 0) {
                    isFirst = true;
                }
                // startTimeMs is taken from owner.clock once, on the first accepted sample.
                if (!stats.started) {
                    stats.started = true;
                    stats.startTimeMs = localTimeMs;
                }
                if (isFirst) {
                    stats.minBytes = sampleBytes;
                }
                stats.count = localCount + 1;
                stats.totalBytes += (long) sampleBytes;
                if (segmentCount > stats.maxSegments) {
                    stats.maxSegments = segmentCount;
                }
                if (sampleBytes > stats.maxBytes) {
                    stats.maxBytes = sampleBytes;
                }
                if (sampleBytes < stats.minBytes) {
                    stats.minBytes = sampleBytes;
                }
                shouldSend = true;
            }
        }
        // The sink is called only after owner.lock is released.
        if (shouldSend) {
            owner.sink.invoke(sample.buffers, sample.timestamp);
        }
        return Unit.INSTANCE;
    }
}
