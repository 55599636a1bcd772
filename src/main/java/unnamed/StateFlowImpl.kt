/*
 * Holds one current value that many coroutine collectors observe, in the style of a state flow,
 * with a null value kept as the NULL sentinel. Writers go through updateState, which swaps the
 * value under a lock and then wakes every collector slot it found. Each collector owns a slot
 * whose state moves between noneState, pendingState and a parked continuation. Collectors re-read
 * the value on each wake, so a burst of writes can reach them as one emission of the latest value.
 * The sequence counter makes sure a writer that overlaps an ongoing wake-up still gets its value
 * delivered.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * initialState is already wrapped: a null value must arrive as NULL, so _state never holds a real
 * null.
 */
internal class StateFlowImpl(
    initialState: Any // T | NULL
) : AbstractSharedFlow<StateFlowSlot>(), MutableStateFlow<Any?>, CancellableFlow<Any?> {

    @Volatile
    private var _state: Any? = initialState // T | NULL
    /**
     * Changed only inside synchronized(this). An even value means no delivery is running, and an
     * odd value means one writer is waking collectors.
     */
    @JvmField
    var sequence = 0 // serializes updates, value update is in process when sequence is odd

    /**
     * Each collector allocates its own slot and loops until cancelled. It emits only when the
     * value changed, then parks on the slot until an update marks it.
     */
    override suspend fun collect(collector: FlowEmitter) {
        val slot = allocateSlot()
        try {
            // Starting from null makes the first pass always emit. After that, a value equal by
            // equals to the last emitted one is skipped.
            var oldState: Any? = null // previously emitted T!! | NULL (null -- nothing was emitted yet)

            val collectorJob = currentCoroutineContext()[Job]

            // The loop is arranged so that it starts delivering current value without waiting first
            while (true) {
                val newState = STATE_UPDATER.get(this)
                // always check for cancellation
                collectorJob?.ensureActive()

                if (oldState == null || oldState != newState) {
                    collector.emit(if (newState === NULL) null else newState)
                    oldState = newState
                }

                // Note: if the wait below is cancelled, then it bails out of this collector
                // try fast-path without suspending first
                if (StateFlowSlot.stateUpdater.getAndSet(slot, HeadUnitUtils.noneState) !== HeadUnitUtils.pendingState) {
                    // only suspend for new values when needed
                    suspendCancellableCoroutine<Unit> { cont ->
                        // installed continuation, waiting for pending; otherwise the slot is already pending
                        if (!StateFlowSlot.stateUpdater.compareAndSet(slot, HeadUnitUtils.noneState, cont)) {
                            // The compare-and-set fails only when an update moved the slot from
                            // noneState to pendingState after the getAndSet above, so the
                            // collector goes straight back to read the new value.
                            cont.resume(Unit) // resume immediately
                        }
                    }
                }
            }
        } finally {
            // Runs on cancellation and on an exception from the collector too, so a slot is never
            // left allocated.
            freeSlot(slot)
        }
    }

    override fun createSlot() = StateFlowSlot()
    /**
     * The initial slot array has room for two collectors.
     */
    override fun createSlotArray(): Array<StateFlowSlot?> = arrayOfNulls(2)

    /**
     * Never suspends. It is the same as assigning value.
     */
    override suspend fun emit(value: Any?) {
        this.value = value
    }

    fun compareAndSet(expect: Any?, update: Any?): Boolean {
        // Both arguments are mapped to NULL, so expect is never null here and the equality check
        // in updateState always applies.
        return updateState(expect ?: NULL, update ?: NULL)
    }

    override var value: Any?
        get() {
            val state = STATE_UPDATER.get(this)
            return if (state === NULL) null else state
        }
        set(value) { updateState(null, value ?: NULL) }

    /**
     * Returns false only when an expected state is given and does not match. Otherwise the value
     * is stored and, unless another writer is already delivering, this call wakes all slots and
     * repeats until no newer write arrived meanwhile.
     */
    private fun updateState(expectedState: Any?, newState: Any): Boolean {
        var curSequence: Int
        var curSlots: Array<StateFlowSlot?>?
        val oldState: Any?
        synchronized(this) {
            oldState = STATE_UPDATER.get(this)
            // A null expectedState means a plain set with no comparison.
            if (expectedState != null && oldState != expectedState) return false // CAS support
            // An equal value neither changes sequence nor wakes any collector.
            if (oldState == newState) return true // Don't do anything if value is not changing, but CAS -> true

            STATE_UPDATER.set(this, newState)
            curSequence = sequence
            // For example, writer A moves sequence from 0 to 1 and starts waking slots. Writer B
            // arrives, sees 1 is odd, stores its value, moves sequence to 3 and returns. A then
            // finds 3 instead of 1 and runs another round.
            if (curSequence and 1 != 0) {
                sequence = curSequence + 2
                return true // Someone else incremented update count
            }
            curSequence += 1
            sequence = curSequence
            curSlots = this.slots
        }
        while (true) {
            // Take a snapshot of available collectors. Collectors that appear later are guaranteed to get the new value anyway
            curSlots?.forEach { slot ->
                // Note: when release was running after updateState we can catch a slot twice, so we have to protect against
                // this case here with atomic compare-and-swap operation
                if (slot != null) {
                    // Retries because a collector can change its slot between the get and the
                    // compare-and-set.
                    while (true) {
                        val state = StateFlowSlot.stateUpdater.get(slot)
                        // A null slot state means no collector is using the slot, so there is
                        // nothing to wake.
                        if (state == null) break
                        if (state === HeadUnitUtils.pendingState) break // already pending, nothing to do here
                        if (state === HeadUnitUtils.noneState) {
                            if (StateFlowSlot.stateUpdater.compareAndSet(slot, state, HeadUnitUtils.pendingState)) break
                        } else if (StateFlowSlot.stateUpdater.compareAndSet(slot, state, HeadUnitUtils.noneState)) {
                            @Suppress("UNCHECKED_CAST")
                            (state as CancellableContinuation<Unit>).resume(Unit)
                            break
                        }
                    }
                }
            }

            synchronized(this) {
                val curSequence2 = sequence
                // Matching sequence means no writer came in during this round. Adding one makes
                // the value even and ends delivery.
                if (curSequence2 == curSequence) { // Note: curSequence2 can be greater by 1 if unfinished update happens
                    sequence = curSequence + 1
                    return true
                }
                
                curSequence = curSequence2
                // The slots are read again because collectors may have joined or left during the
                // round.
                curSlots = this.slots
            }
        }
    }

    companion object {
        @JvmField
        val STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            StateFlowImpl::class.java, Any::class.java, "_state"
        )
    }
}
