/*
 * Passes audio through a native time stretcher on a thread that the constructor starts. Producers
 * call feedInput or signalWake, which append to the InputQueue and release wakeSignal. pumpOutput
 * copies finished native frames into the JitterBuffer, sleeping on wakeSignal while that buffer is
 * full. fail records errorMessage, after which all input is counted as rejected. stop ends every
 * loop by clearing running and interrupting the thread. The volatile counters let other threads
 * read progress without locking.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import com.evtavan.openheadunit.decoder.audio.NativeTimeStretch;

import java.nio.ShortBuffer;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Runs native time stretching on a dedicated thread.
 *
 * Callers only queue input; the native time stretcher is driven from the worker thread.
 */
public final class TimeStretchWorker {
    /**
     * This is the longest pumpOutput waits between retries of a full jitter buffer; an earlier
     * release of wakeSignal cuts the wait short.
     */
    private static final long WAKE_INTERVAL_MS = 10L;

    public final CachePolicy owner;
    public final JitterBuffer jitterBuffer;
    public final Function0 outputCallback;
    public final ActionDispatcher dispatcher;
    public final Function0 idleCallback;
    public final InputQueue inputQueue = new InputQueue();
    public final DynamicRateTracker rateTracker = new DynamicRateTracker();
    public final Semaphore wakeSignal = new Semaphore(0);
    public final Thread thread;

    public volatile boolean running = true;
    public volatile boolean closed;
    public volatile boolean suspended;
    public volatile boolean inputBlocked;
    public volatile String errorMessage;
    public volatile long acceptedFrames;
    public volatile long droppedFrames;
    public volatile long outputFrames;
    public volatile long producedFrames;

    public TimeStretchWorker(CachePolicy owner, JitterBuffer jitterBuffer,
                                     Function0 outputCallback, ActionDispatcher dispatcher, Function0 idleCallback) {
        this.owner = owner;
        this.jitterBuffer = jitterBuffer;
        this.outputCallback = outputCallback;
        this.dispatcher = dispatcher;
        this.idleCallback = idleCallback;
        // The worker thread runs IndexedRunnable kind 21 on this instance, and its name carries
        // the owner's name.
        Thread t = new Thread(new IndexedRunnable(this, 21), "AudioTime-" + owner.name);
        t.start();
        thread = t;
    }

    public final void stop() {
        // running is cleared before the interrupt, so a loop woken by the interrupt sees false and
        // exits.
        running = false;
        thread.interrupt();
    }

    // Receives frames available now. The caller waits only for local ring-buffer space.
    public final void pumpOutput(TimeStretchProcessor processor, TaggedHolder writeBuffer) throws InterruptedException {
        while (running) {
            boolean bound = writeBuffer == processor.outputBuffer;
            if (!bound) {
                ErrorThrower.throwIllegalState("Unbound native output");
                return;
            }
            int frames = NativeTimeStretch.INSTANCE.receive(processor.handle);

            // Any count outside 0 to 480 is treated as a native failure and thrown, not clamped.
            if (frames < 0 || frames >= 481) {
                String msg = StringConcat.appendInt(frames, "Invalid native output size: ");
                String msg2 = msg.toString();
                throw new IllegalStateException(msg2);
            }

            if (frames == 0) return;
            outputFrames += frames;
            // inputBlocked is true only while this thread waits for jitter-buffer space; the
            // finally block clears it even if the wait throws.
            inputBlocked = true;
            try {
                // Each attempt writes frames * 2 values stamped with the current elapsed-realtime
                // value. A failed write retries until it succeeds or running turns false.
                while (running && !jitterBuffer.writeBuffer((ShortBuffer) writeBuffer.secondary, frames * 2,
                        ((Number) ElapsedRealtimeFunction2.INSTANCE.invoke()).longValue())) {
                    wakeSignal.tryAcquire(WAKE_INTERVAL_MS, TimeUnit.MILLISECONDS);
                }
            } finally {
                inputBlocked = false;
            }
            // On stop the frames are counted in outputFrames but not in producedFrames, and
            // outputCallback is skipped.
            if (!running) {
                return;
            }
            producedFrames += frames;
            outputCallback.invoke();
        }
    }

    // A backend failure leaves no safe way to replay partially processed native input. Stop
    // accepting new input, but keep already-rendered ready frames until they drain.
    public final void fail(Throwable t) {
        // If the throwable has no message, its simple class name is used instead.
        String r = t.getMessage();
        if (r == null) {
            r = t.getClass().getSimpleName();
        }
        errorMessage = r;
        jitterBuffer.stop();
        outputCallback.invoke();
        dispatcher.invoke(owner.name + " stopped: " + errorMessage + "; draining ready tail, new input rejected; local audio restart or reconnect required (no replay of partially processed input)");
    }

    /** Queues a wake marker (-1) unless one is already last, then wakes the worker. It carries no audio samples. */
    public final void signalWake() {
        if (!running) return;
        InputQueue q = inputQueue;
        synchronized (q) {
            int count = q.count;
            // The last filled slot is (head + count - 1) mod length. For example, head 6, count 3
            // and 8 slots give slot 0. If that slot already holds -1, no second marker is added.
            boolean alreadyOffered = count > 0 && q.slots[(q.head + count - 1) % q.slots.length] == -1;
            if (!alreadyOffered) {
                if (count >= q.slots.length) {
                    throw new IllegalStateException("Check failed.");
                }
                int index = (q.head + count) % q.slots.length;
                q.slots[index] = -1;
                q.count = count + 1;
            }
        }
        // A permit is released only when none is waiting, so wakeSignal never stacks up beyond one
        // permit from these calls.
        if (wakeSignal.availablePermits() == 0) {
            wakeSignal.release();
        }
    }

    public final void feedInput(int samples, long presentationTimeUs, short[] input) {
        // After stop, input is dropped without being counted anywhere.
        if (!running) {
            return;
        }
        String errorMsg = errorMessage;
        InputQueue inputQueueBuffer = inputQueue;
        if (errorMsg != null) {
            synchronized (inputQueueBuffer) {
                // Once fail has run, each call adds samples / 2 to the rejected total under the
                // queue's lock; 960 samples add 480.
                inputQueueBuffer.rejectedFrames += samples / 2;
            }
            return;
        }

        boolean accepted = inputQueueBuffer.offer(samples, presentationTimeUs, input);
        if (accepted) {
            acceptedFrames += samples / 2;
        } else {
            int frameCount = samples / 2;
            // The full-queue message is sent only when the queue's rejected total equals exactly
            // this call's frame count, not on every rejected call.
            boolean overloadEvent = inputQueue.rejectedFrames == frameCount;
            if (overloadEvent) {
                dispatcher.invoke("time-stretch input queue full; rejectedFrames=" + inputQueue.rejectedFrames);
            }
        }
        if (wakeSignal.availablePermits() == 0) {
            wakeSignal.release();
        }
    }
}
