/*
 * Paces video frame output against a FrameTimeline. waitForFrame asks the timeline for a target
 * time and sleeps toward it in short slices, while prepareFrame, recordCallback and requestRepair
 * feed it per-frame state held in a lazily created StateHolder slot. attachSurface ties that slot
 * to the timer's generation only while the timeline reports the generation live, and it resets the
 * slot's two NcmTransferTable queues whenever it detaches. Shared state is guarded by the instance
 * lock, and volatile fields allow lock-free fast paths. Long.MIN_VALUE signals that the timer
 * stopped or lost its generation, and a target of 0 means there is nothing to wait for.
 */
package unnamed;

import kotlin.ranges.RangesKt;
import kotlin.jvm.functions.Function0;

public final class FrameTimer {
    public final VideoSurfaceKind mode;
    public final Object nanoClock;
    public final boolean directDisplay;
    /**
     * Optional hook: when it is non-null and returns true, both wait loops return 0 instead of
     * sleeping.
     */
    public final Function0 interruptCheck;
    public final Object sleepClock;
    /**
     * Replaced only by setSource. A null clock makes waitForFrame and nextFrameTime return 0 at
     * once.
     */
    public volatile FrameTimeline frameClock;
    /**
     * setSource does nothing once this is nonzero, and that includes a nonzero value passed to the
     * constructor.
     */
    public volatile long generation;
    public volatile boolean active;
    /**
     * Created once by attachSurface and never cleared. Its mState holds the TimingState snapshot,
     * mData holds the queue that prepareFrame takes from, and mHandler holds the queue that
     * recordCallback puts into.
     */
    public volatile StateHolder frameSlot;
    /**
     * True while the slot is tied to a live generation. Detaching resets both queues but keeps the
     * slot.
     */
    public volatile boolean attached;
    public long baseline;
    /**
     * sleepUntil sets this to the end of the current slice and prepareFrame resets it to
     * Long.MAX_VALUE. Every computeTargetTime call receives min(now, deadline).
     */
    public long deadline;
    public boolean frameMatched;
    /**
     * Set by requestRepair and cleared by prepareFrame, setSource and stop. It opens the gate flag
     * in waitForFrame.
     */
    public boolean requestPending;
    /**
     * The last deadline that requestRepair accepted; passing the same value again is rejected.
     */
    public long pendingRequestNs;
    /**
     * waitSlices and requestedWaitNs count sleep slices and their summed length. They are updated
     * under the lock and read by logTiming.
     */
    public long waitSlices;
    public long requestedWaitNs;
    /**
     * recordCallback bumps requested, scheduled, dropped and timingDropped, and requestRepair
     * bumps repairRescues. logTiming prints all of them.
     */
    public long requested;
    public long dropped;
    public long timingDropped;
    public long scheduled;
    public long repairRescues;
    public long observed;
    public long callbacks;
    public long clockRejected;
    public long rawCallbackNs;
    public long callbackReceiptNs;
    public long requestedNs;
    public long actualNs;
    public long observedRequestNs;
    public long errorNs;
    public long lastLogNs;

    public FrameTimer(FrameTimeline frameClock, long generation, VideoSurfaceKind mode,
        boolean directDisplay, Function0 interruptCheck) {
        Object nanoClock2 = new Object();
        Object sleepClock2 = new Object();

        this.frameClock = frameClock;
        this.generation = generation;
        this.mode = mode;
        this.nanoClock = nanoClock2;
        this.directDisplay = directDisplay;
        this.interruptCheck = interruptCheck;
        this.sleepClock = sleepClock2;
        this.active = true;
        FrameTimeline clock = this.frameClock;
        // Without a timeline the baseline stays 0; otherwise the timeline derives it from the
        // starting generation.
        this.baseline = clock != null ? clock.baselineFor(this.generation) : 0L;
        // No sleep slice is running yet, so min(now, deadline) is simply now.
        this.deadline =  Long.MAX_VALUE;
    }

    public final long waitForFrame(boolean immediate, boolean gateOnRepair) {
        while (true) {
            long vsyncTimeNs;
            synchronized (this) {
                // This runs on every pass, so stop() or an interrupt flag restored by sleepUntil
                // ends the loop with Long.MIN_VALUE.
                if (!this.active || Thread.currentThread().isInterrupted()) {
                    return Long.MIN_VALUE;
                }
                FrameTimeline clock = this.frameClock;
                if (clock == null) {
                    return 0;
                }
                StateHolder slot = this.frameSlot;
                TimingState snapshot = slot != null ? (TimingState) slot.mState : null;
                // The snapshot counts only if prepareFrame matched it and it still belongs to this
                // generation. Otherwise no previous timestamp and a period of Long.MIN_VALUE are
                // passed.
                boolean attached = this.frameMatched && snapshot != null && snapshot.startTime == this.generation;
                this.nanoClock.getClass();
                long now = System.nanoTime();
                long generation = this.generation;
                long baseline = this.baseline;
                Long previousTimestampNs = (!attached || snapshot.lastTime == Long.MIN_VALUE) ? null : snapshot.lastTime;
                long period = attached ? snapshot.totalDuration : Long.MIN_VALUE;
                // The flag is always true when gateOnRepair is false. With gateOnRepair it also
                // needs a pending repair and now at most 1 s past snapshot.totalDuration: 0.4 s
                // past passes, 1.2 s past does not.
                vsyncTimeNs = clock.computeTargetTime(generation, baseline, previousTimestampNs, period, now, (!gateOnRepair || (this.requestPending && attached && now >= snapshot.totalDuration && now - snapshot.totalDuration <= 1000000000L)), Math.min(now, this.deadline));
            }
            // The sleep happens outside the lock, so recordCallback, requestRepair and stop are
            // not blocked by a waiting thread.
            if (immediate || vsyncTimeNs <= 0) {
                return vsyncTimeNs;
            }
            if (this.interruptCheck != null && (Boolean) this.interruptCheck.invoke()) {
                return 0;
            }
            // The result of sleepUntil is discarded. The next pass recomputes the target from
            // fresh state and returns once it is no longer positive.
            sleepUntil(vsyncTimeNs);
        }
    }

    // Sleeps in slices of at most 5 ms until the target time is reached.
    public final long sleepUntil(long vsyncTimeNs) {
        while (this.active) {
            long nextTargetNs = vsyncTimeNs;
            // Long.MIN_VALUE from nextFrameTime (stopped, or timeline no longer current) is passed
            // straight back.
            if (nextTargetNs == Long.MIN_VALUE) {
                return nextTargetNs;
            }
            this.nanoClock.getClass();
            long currentTimeNs = System.nanoTime();
            long waitNs = 0;
            if (nextTargetNs != 0 && nextTargetNs != Long.MIN_VALUE && nextTargetNs > currentTimeNs) {
                // 9223372036849775807 is Long.MAX_VALUE minus 5,000,000, so currentTimeNs +
                // 5000000 cannot overflow. Near the target the slice is the remaining gap;
                // otherwise it is a full 5 ms. A target 12 ms ahead gives slices of 5, 5 and 2 ms
                // if it does not move.
                if (currentTimeNs > 9223372036849775807L || nextTargetNs <= currentTimeNs + 5000000) {
                    waitNs = RangesKt.coerceIn(nextTargetNs - currentTimeNs, 0L, 5000000L);
                } else {
                    waitNs = 5000000;
                }
            }
            // A wait of zero means the target is 0 or already reached, and the target is returned
            // unchanged.
            if (waitNs == 0) {
                return nextTargetNs;
            }
            if (this.interruptCheck != null && (Boolean) this.interruptCheck.invoke()) {
                return 0L;
            }
            // Records the end of this slice, which later computeTargetTime calls receive through
            // min(now, deadline).
            this.deadline = currentTimeNs + waitNs;
            synchronized (this) {
                this.waitSlices++;
                this.requestedWaitNs += waitNs;
            }
            try {
                this.sleepClock.getClass();
                // The slice is split into whole milliseconds and leftover nanoseconds: 2,500,000
                // ns sleeps 2 ms plus 500,000 ns.
                Thread.sleep(waitNs / 1000000, (int) (waitNs % 1000000));
                // The target is recomputed after every slice, so a moved or cancelled target takes
                // effect within 5 ms.
                vsyncTimeNs = nextFrameTime();
            } catch (InterruptedException unused) {
                // Restores the interrupt flag that Thread.sleep cleared, so waitForFrame's next
                // check also returns Long.MIN_VALUE.
                Thread.currentThread().interrupt();
                return Long.MIN_VALUE;
            }
        }
        return Long.MIN_VALUE;
    }

    // A new source is only adopted while no generation has been assigned yet.
    public final synchronized void setSource(FrameTimeline frameClock2, long generation) {
        long newBaseline = 0;
        if (this.active && this.generation == 0) {
            this.frameMatched = false;
            this.requestPending = false;
            StateHolder slot = this.frameSlot;
            if (slot != null) {
                NcmTransferTable eventLock = (NcmTransferTable) slot.mData;
                if (eventLock != null) {
                    eventLock.reset();
                }
            }
            StateHolder slot2 = this.frameSlot;
            if (slot2 != null) {
                NcmTransferTable eventSource2 = (NcmTransferTable) slot2.mHandler;
                if (eventSource2 != null) {
                    eventSource2.reset();
                }
            }
            // Detaching makes the next attachSurface tie the slot to the new generation.
            this.attached = false;
            this.generation = generation;
            if (frameClock2 != null) {
                newBaseline = frameClock2.baselineFor(generation);
            }
            this.baseline = newBaseline;
            // frameClock is written last. Because it is volatile, a thread that reads the new
            // clock also sees the new generation and baseline.
            this.frameClock = frameClock2;
        }
    }

    public final long prepareFrame(long requestNs) {
        boolean frameMatched2 = false;
        // Each new frame clears any pending repair and slice deadline before matching.
        this.requestPending = false;
        this.deadline = Long.MAX_VALUE;
        StateHolder slot;
        // take receives requestNs and the slot's TimingState. The frame counts as matched only if
        // take returns true and the state's startTime equals the current generation.
        if (attachSurface() && (slot = this.frameSlot) != null && ((NcmTransferTable) slot.mData).take(requestNs, (TimingState) slot.mState) && ((TimingState) slot.mState).startTime == this.generation) {
            frameMatched2 = true;
        }
        this.frameMatched = frameMatched2;
        return nextFrameTime();
    }

    public final long nextFrameTime() {
        StateHolder slot;
        TimingState snapshot;
        if (!this.active) {
            return Long.MIN_VALUE;
        }
        FrameTimeline clock = this.frameClock;
        // A null clock falls through and returns 0, because attachSurface fails without one. A
        // clock for which this generation is no longer current yields Long.MIN_VALUE.
        if (clock == null || clock.isCurrent(this.generation)) {
            if (attachSurface() && this.frameMatched && (slot = this.frameSlot) != null && (snapshot = (TimingState) slot.mState) != null) {
                this.nanoClock.getClass();
                long nanoTime = System.nanoTime();

                // frameClock is read again because setSource may have replaced it after the
                // isCurrent check.
                FrameTimeline current = this.frameClock;
                if (current != null) {
                    // Unlike waitForFrame, this call always passes false as the gate flag.
                    return current.computeTargetTime(this.generation, this.baseline, snapshot.lastTime == Long.MIN_VALUE ? null : snapshot.lastTime, snapshot.totalDuration, nanoTime, false, Math.min(nanoTime, this.deadline));
                }
            }
            return 0;
        }
        return Long.MIN_VALUE;
    }

    public final void recordCallback(long frameId, long vsyncTimeNs, boolean render) {
        // Attachment is checked before locking; attachSurface takes the lock itself only when the
        // attachment changes.
        if (!attachSurface()) return;
        synchronized (this) {
            StateHolder slot;
            if (this.active && this.attached && (slot = this.frameSlot) != null) {
                if (render) {
                    this.requested++;
                    if (vsyncTimeNs != 0) {
                        this.scheduled++;
                    }
                    // A zero vsync time is not counted as scheduled and is replaced by the current
                    // time.
                    if (vsyncTimeNs == 0L) {
                        this.nanoClock.getClass();
                        vsyncTimeNs = System.nanoTime();
                    }
                    this.requestedNs = vsyncTimeNs;
                    NcmTransferTable queue;
                    // The request is queued only when prepareFrame matched a snapshot of this
                    // generation.
                    if (this.frameMatched && ((TimingState) slot.mState).startTime == this.generation && (queue = (NcmTransferTable) slot.mHandler) != null) {
                        queue.put(frameId, this.generation, ((TimingState) slot.mState).lastTime, ((TimingState) slot.mState).totalDuration, this.requestedNs);
                    }
                } else {
                    this.dropped++;
                    // A Long.MIN_VALUE vsync time is counted in timingDropped as well as in
                    // dropped.
                    if (vsyncTimeNs == Long.MIN_VALUE) {
                        this.timingDropped++;
                    }
                }
                this.nanoClock.getClass();
                // logTiming limits its own output to one line per 5 s.
                logTiming(System.nanoTime());
            }
        }
    }

    public final synchronized long requestRepair(long deadlineNs) {
        FrameTimeline clock;
        StateHolder slot;
        TimingState snapshot;
        // Rejects 0, a repeat of the last accepted deadline, and any state without a matched
        // snapshot for a current, live generation.
        if (deadlineNs != 0 && deadlineNs != this.pendingRequestNs && this.active && (clock = this.frameClock) != null && clock.isCurrent(this.generation) && attachSurface() && this.frameMatched && (slot = this.frameSlot) != null && (snapshot = (TimingState) slot.mState) != null) {
            this.nanoClock.getClass();
            long now = System.nanoTime();
            if (snapshot.startTime == this.generation && now >= snapshot.totalDuration) {
                long delay = now - snapshot.totalDuration;
                // The window is 0 to 1 s inclusive: a delay of 1,000,000,000 ns passes and
                // 1,000,000,001 ns does not.
                if (0 <= delay && delay < 1000000001) {
                    this.pendingRequestNs = deadlineNs;
                    this.requestPending = true;
                    this.repairRescues++;
                    // 0 signals acceptance; every rejection path returns Long.MIN_VALUE.
                    return 0;
                }
            }
        }
        return Long.MIN_VALUE;
    }

    public final void logTiming(long nowNs) {
        // The first call (lastLogNs of 0) logs at once, and later lines are at least 5,000,000,000
        // ns apart. Nothing is logged without a timeline.
        if (this.frameClock != null && (this.lastLogNs == 0 || nowNs - this.lastLogNs >= 5000000000L)) {
            this.lastLogNs = nowNs;
            Log4.logFormat(
                "GAL video timing: surface=%s generation=%d requested=%d scheduled=%d dropped=%d timingDropped=%d repairRescues=%d observed=%d callbacks=%d clockRejected=%d waitSlices=%d requestedWaitNs=%d requestedNs=%d rawCallbackNs=%s callbackReceiptNs=%s observedRequestNs=%s actualNs=%s errorNs=%s",
                this.mode.name(),
                this.generation,
                this.requested,
                this.scheduled,
                this.dropped,
                this.timingDropped,
                this.repairRescues,
                this.observed,
                this.callbacks,
                this.clockRejected,
                this.waitSlices,
                this.requestedWaitNs,
                this.requestedNs,
                this.callbacks > 0 ? String.valueOf(this.rawCallbackNs) : "unavailable",
                this.callbacks > 0 ? String.valueOf(this.callbackReceiptNs) : "unavailable",
                this.observed > 0 ? String.valueOf(this.observedRequestNs) : "unavailable",
                this.observed > 0 ? String.valueOf(this.actualNs) : "unavailable",
                this.observed > 0 ? String.valueOf(this.errorNs) : "unavailable");
        }
    }

    public final synchronized void stop() {
        // Cleared first, so wait loops in other threads end with Long.MIN_VALUE at their next
        // check.
        this.active = false;
        FrameTimeline clock = this.frameClock;
        if (clock != null) {
            // The timeline is released but frameClock is not cleared.
            clock.release(this.generation, this.baseline);
        }
        this.requestPending = false;
        StateHolder slot = this.frameSlot;
        if (slot != null) {
            NcmTransferTable eventLock = (NcmTransferTable) slot.mData;
            if (eventLock != null) {
                eventLock.reset();
            }
        }
        StateHolder slot2 = this.frameSlot;
        if (slot2 != null) {
            NcmTransferTable eventSource2 = (NcmTransferTable) slot2.mHandler;
            if (eventSource2 != null) {
                eventSource2.reset();
            }
        }
        this.attached = false;
    }

    public final boolean attachSurface() {
        FrameTimeline clock = this.frameClock;
        // The fast path reads only volatile fields without the lock. The lock is taken just to
        // detach or attach, and the condition is checked again inside it.
        if (!this.active || clock == null || !clock.isLive(this.generation)) {
            if (this.attached) {
                synchronized (this) {
                    // Checked again under the lock, so only one thread resets the queues.
                    if (this.attached) {
                        StateHolder frameSlot = this.frameSlot;
                        if (frameSlot != null) {
                            NcmTransferTable eventLock = (NcmTransferTable) frameSlot.mData;
                            if (eventLock != null) {
                                eventLock.reset();
                            }
                        }
                        StateHolder frameSlot2 = this.frameSlot;
                        if (frameSlot2 != null) {
                            NcmTransferTable eventSource2 = (NcmTransferTable) frameSlot2.mHandler;
                            if (eventSource2 != null) {
                                eventSource2.reset();
                            }
                        }
                        this.attached = false;
                    }
                }
            }
            return false;
        } else if (this.attached) {
            return true;
        } else {
            synchronized (this) {
                FrameTimeline current = this.frameClock;
                if (!this.active || current == null || !current.isLive(this.generation)) {
                    return false;
                }
                if (this.frameSlot == null) {
                    // The slot is built once and reused across detach and re-attach. Its flag is
                    // true only for a direct-display timer in DIRECT_DISPLAY mode.
                    this.frameSlot = new StateHolder(this.directDisplay && this.mode == VideoSurfaceKind.DIRECT_DISPLAY);
                }
                this.attached = true;
                return true;
            }
        }
    }
}
