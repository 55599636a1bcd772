/*
 * Tracks two numbered slots, active and pending, that become ready on a keyframe, and commits the
 * active one once it is ready and nothing is pending. Ids come from an increasing sequence, and 0
 * means no slot, so calls whose id matches neither slot do nothing. The public entry points
 * synchronize on this object; markSlot and matchesSlot read both slots under that lock when
 * reached through markBoth and isReady.
 */
package unnamed;

public final class SlotTracker {
    /**
     * The number of full-quality frames the active slot must count before a keyframe can make it
     * ready ahead of readyAfter.
     */
    private static final int MIN_AFTER_READY = 30;

    public final SlotState active = new SlotState();
    public final SlotState pending = new SlotState();
    public long sequence;
    public boolean ready;
    public boolean armed;

    /** Start a new pending slot that is ready from the given frame on, and return its id. */
    public final synchronized long startPending(long nominalReadyAfter) {
        pending.clear();
        long id = ++sequence;
        pending.id = id;
        pending.readyAfter = nominalReadyAfter;
        return id;
    }

    /** Record a frame against both slots; only the active slot counts full-quality frames. */
    public final synchronized void markBoth(long activeId, long pendingId, long frameId,
                               boolean keyframe, boolean fullQuality) {
        markSlot(activeId, frameId, keyframe, fullQuality);
        // The pending slot is marked separately only when its id differs, so one frame is never
        // counted twice.
        if (pendingId != activeId) {
            markSlot(pendingId, frameId, keyframe, fullQuality);
        }
    }

    /** Whether the frame reaches the threshold of either of the two slots. */
    public final synchronized boolean isReady(long activeId, long pendingId, long frameId, boolean fullQuality) {
        return matchesSlot(activeId, frameId, fullQuality)
                || (pendingId != activeId && matchesSlot(pendingId, frameId, fullQuality));
    }

    public final synchronized long getActiveId() { return active.id; }

    public final synchronized void clearPending(long id) {
        // Clears only if the id still names the pending slot, so a stale id cannot drop a newer
        // pending slot.
        if (id != 0 && pending.id == id) pending.clear();
    }

    /** Move the pending slot with the given id into the active slot. */
    public final synchronized void promote(long id) {
        if (id == 0 || pending.id != id) return;
        active.id = pending.id;
        active.readyAfter = pending.readyAfter;
        active.observed = pending.observed;
        active.ready = pending.ready;
        active.armed = pending.armed;
        pending.clear();
    }

    /** Commit the active slot once it is ready and nothing is pending. */
    public final synchronized boolean tryCommit() {
        // Fails while anything is pending or while the active slot is empty or not ready. A
        // successful commit clears the active slot, so each slot commits at most once.
        if (pending.id != 0 || active.id == 0 || !active.ready) return false;
        ready = true;
        if (active.armed) armed = true;
        active.clear();
        return true;
    }

    public final synchronized boolean isCommitted() { return ready; }

    public final synchronized void reset() {
        active.clear();
        pending.clear();
        ready = false;
    }

    public final synchronized long currentId() {
        return pending.id != 0 ? pending.id : active.id;
    }

    public final void markSlot(long id, long frameId, boolean keyframe, boolean fullQuality) {
        SlotState slot = null;
        if (id != 0) {
            if (id == pending.id) slot = pending;
            else if (id == active.id) slot = active;
        }
        if (slot == null) return;

        // Only the active slot counts frames, and its count stops at 30.
        if (fullQuality && slot == active && slot.observed < MIN_AFTER_READY) {
            slot.observed++;
        }
        boolean pastThreshold = frameId >= slot.readyAfter;
        boolean observedEnough = slot == active && slot.observed >= MIN_AFTER_READY;
        // A keyframe is always needed; armed marks readiness reached through the count alone. With
        // readyAfter 100 and 30 observed, a keyframe at frame 80 gives ready and armed, while one
        // at frame 100 gives ready but not armed.
        if (keyframe && (pastThreshold || observedEnough)) {
            slot.ready = true;
            slot.armed = !pastThreshold;
        }
    }

    public final boolean matchesSlot(long id, long frameId, boolean fullQuality) {
        SlotState slot = null;
        if (id != 0) {
            if (id == pending.id) slot = pending;
            else if (id == active.id) slot = active;
        }
        // Counts the current full-quality frame ahead of markSlot, so with 29 observed, a
        // full-quality frame already matches.
        return slot != null
                && (frameId >= slot.readyAfter
                    || (slot == active && slot.observed + (fullQuality ? 1 : 0) >= MIN_AFTER_READY));
    }
}
