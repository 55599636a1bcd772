/*
 * Tracks one selection request at a time under this object's lock. Each accepted request gets a
 * Ticket from the shared PackedBitTree counter and becomes currentKey, and currentToken holds the
 * pending submission. The flags closed and opening, plus the freshUntil time, block new requests
 * and commits. Handles made by createHandle capture keyCounter, so each issued key gives a new
 * counter value.
 */
package unnamed;

public final class SelectionState {
    /**
     * Requests and commits at or before this time are refused.
     */
    public long freshUntil = Long.MIN_VALUE;
    public Ticket currentKey;
    public PendingSubmission currentToken;
    public boolean closed;
    public boolean opening;
    public PendingSubmission pendingToken;
    public Ticket lastKey;
    /**
     * Goes up once per issued key and is rolled back when the dispatcher rejects the key.
     */
    public long keyCounter;

    /**
     * Passes the result on only while an open is in progress and the state is not closed.
     */
    public final synchronized void sendResult(String str) {
        if (!this.closed && this.opening) {
            PackedBitTree.SHARED.clearPending(this.pendingToken, str);
        }
    }

    public final synchronized boolean tryCommit(Ticket ticket, long j) {
        // Commits only the current ticket, only when the state is neither closed nor opening, and
        // only after freshUntil. On success the current key and token are cleared.
        if (this.closed || this.opening || !java.util.Objects.equals(this.currentKey, ticket) || j <= this.freshUntil) {
            return false;
        }
        if (!PackedBitTree.SHARED.tryReplacePending(ticket, j, this.currentToken)) {
            return false;
        }
        this.currentKey = null;
        this.currentToken = null;
        return true;
    }

    /**
     * A handoff to this phone went through its WPP opening: the result is passed on and the open
     * ends.
     */
    public final synchronized void accept(String address) {
        sendResult(address);
        cancelOpen();
    }

    public final synchronized void cancelOpen() {
        this.opening = false;
        this.pendingToken = null;
    }

    /**
     * A null return means the key was issued and accepted. Any other value is the reason the
     * request was refused, or QUEUE_CLOSED when the dispatcher declined it.
     */
    public final synchronized LaunchState requestSelection(String str, long j, boolean z, DispatchLambda dispatchLambda) {
        LaunchState checkPreconditions;
        PendingSubmission service = PackedBitTree.SHARED.getPending();
        checkPreconditions = checkPreconditions(str, j, z, service);
        if (checkPreconditions == null) {
            // The previous key and counter are saved so a declined key leaves the state as it was
            // before.
            Ticket ticket = this.lastKey;
            long j2 = this.keyCounter;
            Ticket issueKey = issueKey(service, str);
            if (!((Boolean) dispatchLambda.invoke(issueKey)).booleanValue()) {
                clearKey(issueKey);
                this.lastKey = ticket;
                this.keyCounter = j2;
                return LaunchState.QUEUE_CLOSED;
            }
        }
        return checkPreconditions;
    }

    public final synchronized ConditionalInvoker createHandle(Ticket ticket) {
        return new ConditionalInvoker(this, this.keyCounter, ticket);
    }

    public final synchronized void clearKey(Ticket ticket) {
        if (java.util.Objects.equals(this.currentKey, ticket)) {
            this.currentKey = null;
            this.currentToken = null;
        }
    }

    /**
     * Checks run in a fixed order: closed, opening, pending submission, freshness, duplicate
     * target. The first match wins. Called only from requestSelection, which already holds this
     * object's lock.
     */
    public final LaunchState checkPreconditions(String str, long j, boolean z, PendingSubmission service) {
        if (this.closed) {
            return LaunchState.CLOSED;
        }
        if (this.opening) {
            return LaunchState.OPENING;
        }
        if (service != null) {
            if (!z) {
                return LaunchState.AWAITING_OEM_RESULT;
            }
            long j2 = service.submittedAt;
            // With a pending submission, a retry must allow it and at least 30000 must have
            // passed. Example: submittedAt=10000 and j=35000 still waits, j=41000 goes on, and any
            // j before submittedAt waits.
            if (j < j2 || j - j2 < 30000) {
                return LaunchState.AWAITING_OEM_RESULT;
            }
        }
        if (j <= this.freshUntil) {
            return LaunchState.FRESH_AA;
        }
        Ticket ticket = this.currentKey;
        // A request for the target the current key already holds is reported as a duplicate.
        if (java.util.Objects.equals(ticket != null ? ticket.target : null, str)) {
            return LaunchState.DUPLICATE_SELECTION;
        }
        return null;
    }

    /**
     * The handle is built first, so it captures the current keyCounter, and it is returned only if
     * the condition holds.
     */
    public final synchronized ConditionalInvoker invokeIfAllowed(ConditionSupplier conditionSupplier) {
        ConditionalInvoker createHandle;
        createHandle = createHandle(null);
        if (!((Boolean) conditionSupplier.invoke()).booleanValue()) {
            createHandle = null;
        }
        return createHandle;
    }

    /**
     * Compares against the shared tree's entry ticket, not this object's currentKey.
     */
    public final synchronized boolean isCurrent(Ticket ticket) {
        PendingSubmission entry;
        entry = PackedBitTree.SHARED.getPending();
        return java.util.Objects.equals(entry != null ? entry.ticket : null, ticket);
    }

    /**
     * Any ticket other than currentKey, or any ticket once closed, is SUPERSEDED, and then
     * readyCheck is never called.
     */
    public final synchronized ReadyStatus checkReady(Ticket ticket, ReadyCheck readyCheck) {
        ReadyStatus readyStatus;
        if (!this.closed) {
            if (java.util.Objects.equals(this.currentKey, ticket)) {
                if (!((Boolean) readyCheck.invoke()).booleanValue()) {
                    readyStatus = ReadyStatus.NOT_READY;
                } else {
                    readyStatus = ReadyStatus.READY;
                }
                return readyStatus;
            }
        }
        return ReadyStatus.SUPERSEDED;
    }

    public final Ticket issueKey(PendingSubmission service, String str) {
        // Ticket ids come from the counter of the shared instance, guarded by its lock.
        PackedBitTree tree = PackedBitTree.SHARED;
        Ticket claimNext;
        synchronized (tree) {
            claimNext = new Ticket(tree.ticketCounter += 1L, str);
        }
        // The new ticket becomes both the current and the last key; currentToken records the
        // submission it was issued against.
        this.currentKey = claimNext;
        this.currentToken = service;
        this.lastKey = claimNext;
        this.keyCounter++;
        return claimNext;
    }
}
