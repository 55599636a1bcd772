/*
 * Wakes one paired phone by poking it repeatedly from a coroutine, and decides whether the wake
 * plan should take over when the phone does not come through. The coroutine first tries to get
 * WiFi credentials, then loops: it checks the round and hold limits, pokes, records the answer in
 * the record and the key cache, and may hand its slot to another phone through a stamped
 * compare-and-set on the record's hand-over claim. The generation, requested flag and strict flag
 * are read once at the start, and the record's wake generation is compared against that copy to
 * notice a newer wake. The finally block always clears the manual-poke flag, and it starts the
 * wake plan only when the loop ended in a take-over.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Keeps poking while the round is still open, or for up to an hour after the phone first refused the link.
private fun shouldPoke(
    firstRefusal: Long,
    verdict: CallState?,
    failures: Int,
    start: Long,
    requested: Boolean,
    strictHeldLink: Boolean
): Boolean {
    // When the round has closed, firstRefusal of 0 means no refusal was seen, so poking stops.
    // Example: refusal at 1,000,000 ms and now 4,500,000 ms gives 3,500,000 < 3,600,000, so poking
    // goes on; at 4,700,000 ms it stops.
    return if (!isLinkReady(verdict, failures, start, requested, strictHeldLink)) {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        firstRefusal != 0L && elapsedRealtime - firstRefusal < 3600000L
    } else {
        true
    }
}

// The poke round stays open while the phone is paired, fewer than three pokes failed and two minutes have not passed.
private fun isLinkReady(
    verdict: CallState?,
    failures: Int,
    start: Long,
    requested: Boolean,
    strictHeldLink: Boolean
): Boolean {
    // A null verdict, before the first poke, passes every verdict check. Example: with
    // strictHeldLink set and a HELD_LINK verdict at 40 s, the round is closed even with zero
    // failures.
    val elapsed = SystemClock.elapsedRealtime() - start
    return verdict != CallState.NOT_PAIRED && (requested || verdict != CallState.DIALLED) &&
            (!strictHeldLink || verdict != CallState.HELD_LINK || elapsed < 30000L) &&
            failures < 3 && elapsed < 120000L
}

/**
 * Used before handing over or taking over. It fails as soon as a newer wake has bumped the
 * generation, or a connection, session or connection attempt already exists.
 */
private fun isStillCurrent(record: DeviceRecord, generation: Long, scope: CoroutineScope): Boolean {
    return record.wakeGeneration == generation && record.isWaitingForPhone() && scope.isActive &&
            !record.transport.isConnected() && !record.isSessionActive() && !record.isConnecting()
}

/**
 * Precedence of the messages is refuses, then heldLink, then the generic message; startWakePlan
 * runs after whichever branch logs.
 */
private fun logNotAnswered(
    record: DeviceRecord,
    device: BluetoothDevice,
    refuses: Boolean,
    heldLink: Boolean,
    requested: Boolean
) {
    if (refuses) {
        Log.i(
            "NativeAA: " + record.describePhone(device.address) +
                    " refuses the hands-free link, so the wake plan wakes the other phones between the asks to it."
        )
    } else if (heldLink) {
        Log.i(
            "NativeAA: " + record.describePhone(device.address) +
                    " held its hands-free link through the requested wake, so the wake plan takes over."
        )
    } else {
        Log.i(
            "NativeAA: " + record.describePhone(device.address) + " did not answer the " +
                    (if (requested) "requested" else "automatic pick's") +
                    " wake, so the wake plan takes over."
        )
    }
    record.startWakePlan()
}


suspend fun CoroutineScope.wakePlanCoroutine(record: DeviceRecord, device: BluetoothDevice) {
    // These are assigned only after the loop, so an early return, exception or cancellation leaves
    // takeOver false and the finally block does not start the wake plan.
    var takeOver = false
    var requested = false
    var heldLink = false
    var refuses = false
    try {
        if (record.wifiCredentials == null) {
            Log.i("NativeAA: WiFi credentials not ready before manual poke. Requesting WiFi refresh...")
            BluetoothDeviceState.requestRefresh(record.wifiRefresh)
            var waited = 0
            // Wait up to 4s for the credentials, in 200ms steps.
            while (record.wifiCredentials == null && waited < 4000 && record.isWaitingForPhone() && isActive) {
                delay(200L)
                waited += 200
            }
            // The reason is added only when the loop never waited, for example because waiting had
            // already ended or the scope was inactive.
            val reason = if (waited == 0) {
                record.credentialsMissingReason()?.let { ", because $it" } ?: ""
            } else {
                ""
            }
            Log.i(
                "NativeAA: Pre-poke credential wait completed. SSID=" + record.wifiCredentials?.ssid +
                        ", IP=" + record.wifiCredentials?.ip + " (waited " + waited + "ms" + reason + ")"
            )
        }

        // Returning here still runs the finally block, which clears manualPokeRunning.
        if (!record.readyForPoke(device)) {
            return
        }

        val start = SystemClock.elapsedRealtime()
        var failures = 0
        var verdict: CallState? = null
        var firstRefusal = 0L
        // Snapshots keep this run's rules fixed even if the record changes mid-run; the generation
        // copy is later compared to detect a newer wake.
        val generation = record.wakeGeneration
        val requestedWake = record.wakeRequested
        val strictHeldLink = record.strictHeldLink

        while (shouldPoke(firstRefusal, verdict, failures, start, requestedWake, strictHeldLink)) {
            // Leaving here skips the poke and goes straight to the take-over evaluation with the
            // last verdict.
            if (!record.isWaitingForPhone() || !isActive || record.isSessionActive() || record.isConnecting()) {
                break
            }
            if (record.pokeNoLongerNeeded()) {
                record.finishPoking()
                break
            }

            // A missing entry counts as 0, so remaining is negative and the hold is skipped. A
            // hold is rechecked every 15 s rather than slept out; for example, 40 s remaining logs
            // 40 s, waits 15 s and loops without poking or counting a failure.
            val holdUntil = record.pokeHoldUntil[device.address] ?: 0L
            val remaining = holdUntil - SystemClock.elapsedRealtime()
            if (remaining > 0L) {
                Log.i(
                    "NativeAA: leaving " + (device.name ?: "unnamed") + " (" + device.address +
                            ") unpoked for another " + remaining / 1000L +
                            "s so the hands-free link this unit took from it has a chance to come back."
                )
                delay(15000L)
                continue
            }

            record.pokeHoldUntil.remove(device.address)
            Log.i("NativeAA: Attempting manual poke to " + device.name + "...")
            WifiDirectState.setState(ConnectStage.WAKING_PHONE)
            // Taken before the poke so the claim loop below can tell whether someone else changed
            // the claim meanwhile.
            val stamp = record.handOverClaim.stamp
            val answer = record.pokePhone(device, 20000L)
            verdict = answer
            // Set only once, the first time the record names this device as the refusing address,
            // which starts the one-hour window.
            if (firstRefusal == 0L && record.hfpRefusingAddress == device.address) {
                firstRefusal = SystemClock.elapsedRealtime()
            }
            Log.i("NativeAA: Manual poke to " + device.name + " finished.")
            val address = device.address
            // Ordinal 0 drops the cached entry and ordinal 1 stores the current time for this
            // address; other answers leave the cache alone.
            when (answer.ordinal) {
                0 -> KeyExpiryCache.remove(address)
                1 -> KeyExpiryCache.put(SystemClock.elapsedRealtime(), address)
            }

            // Letting others in is only adjusted while this run is still the current wake and this
            // device is still the poke target.
            if (record.wakeGeneration == generation && record.pokeTargetAddress == device.address) {
                val answered = record.phoneAnswered
                val letIn = record.othersLetIn
                // Example: letIn false, no earlier answer, ordinal 1 gives true; the same answer
                // after an earlier answer keeps false.
                val letOthersIn = when {
                    answer.ordinal == 0 -> false
                    answer.ordinal == 1 || (answer.ordinal == 3 && strictHeldLink) -> letIn || !answered
                    else -> letIn
                }
                // Set after letOthersIn is computed, so answered reflects only earlier rounds.
                if (answer == CallState.ANSWERED) {
                    record.phoneAnswered = true
                }
                // Written and logged only on a change while a wake is requested, so repeated
                // answers do not log again.
                if (record.wakeRequested && letOthersIn != record.othersLetIn) {
                    record.othersLetIn = letOthersIn
                    if (letOthersIn && answer == CallState.HELD_LINK) {
                        Log.i(
                            "NativeAA: " + (device.name ?: "unnamed") + " (" + device.address +
                                    ") holds a hands-free link and was not woken, so other phones are let in once the first 30s pass."
                        )
                    } else if (letOthersIn) {
                        Log.i(
                            "NativeAA: " + (device.name ?: "unnamed") + " (" + device.address +
                                    ") did not answer a whole wake round, so other phones are let in once the first 30s pass."
                        )
                    } else {
                        Log.i(
                            "NativeAA: " + (device.name ?: "unnamed") + " (" + device.address +
                                    ") answered a wake round, so other phones wait for it again."
                        )
                    }
                }
            }

            if (answer != CallState.ANSWERED) {
                WifiDirectState.reset()
            }
            // STOOD_DOWN and HELD_LINK never count toward the three-failure limit, so such a round
            // ends only on its time limits.
            if (answer != CallState.STOOD_DOWN && answer != CallState.HELD_LINK) {
                failures++
            }

            // The round is over but the phone is still asked again: decide whether another phone gets the slot.
            if (!isLinkReady(verdict, failures, start, requestedWake, strictHeldLink) &&
                shouldPoke(firstRefusal, verdict, failures, start, requestedWake, strictHeldLink) &&
                isActive && record.wakeGeneration == generation
            ) {
                val others = record.rankPhones(
                    PairedPhones.load(record.service, record.settings.knownPhones(), record.settings.phoneOrder())
                ).addresses
                // If this phone is the only ranked address, the decision below is always
                // KEEP_SLOT.
                val hasOtherPhone = others.any { it != address }
                val stillCurrent = isStillCurrent(record, generation, this)
                var decision = SlotDecision.KEEP_SLOT
                var committed = false
                if (record.wakeGeneration == generation) {
                    val stampHolder = IntArray(1)
                    // Breaks without committing when the stamp moved since before the poke;
                    // retries when only the reference changed under the same stamp.
                    while (true) {
                        val current = record.handOverClaim.get(stampHolder)
                        if (stampHolder[0] != stamp) {
                            break
                        }
                        val credentialsReady = record.wifiCredentials != null
                        // Example: requested and not strict, with handOverAllowed false and
                        // credentials ready, gives GIVE_WAY instead of HAND_OVER.
                        val pinned = requestedWake && !strictHeldLink
                        val allowed = record.handOverAllowed
                        decision = if (!hasOtherPhone) {
                            SlotDecision.KEEP_SLOT
                        } else if (credentialsReady && stillCurrent && (!pinned || allowed)) {
                            SlotDecision.HAND_OVER
                        } else {
                            SlotDecision.GIVE_WAY
                        }
                        // KEEP_SLOT writes null and clears any claim; otherwise the claim records
                        // this address, the refusal time, now, and the pinned flag.
                        val claim = if (decision == SlotDecision.KEEP_SLOT) {
                            null
                        } else {
                            HandOverClaim(
                                device.address,
                                firstRefusal,
                                SystemClock.elapsedRealtime(),
                                requestedWake && !strictHeldLink
                            )
                        }
                        if (record.handOverClaim.compareAndSet(current, claim, stamp, stamp)) {
                            committed = true
                            break
                        }
                    }
                }
                // Only a committed HAND_OVER ends the loop; a committed GIVE_WAY keeps poking this
                // phone.
                if (committed && decision == SlotDecision.HAND_OVER) {
                    refuses = true
                    break
                }
            }

            if (shouldPoke(firstRefusal, verdict, failures, start, requestedWake, strictHeldLink)) {
                val since = firstRefusal
                val now = SystemClock.elapsedRealtime()
                // Example: a refusal 12 minutes ago gives a 120 s wait, one 5 minutes ago gives 30
                // s, and no refusal gives 15 s.
                val wait = if (since == 0L) {
                    15000L
                } else if (now - since < 600000L) {
                    30000L
                } else {
                    120000L
                }
                // Example: 58 minutes after the refusal plus a 120 s wait reaches exactly
                // 3,600,000 ms, so nothing is logged, but the delay still runs and the loop then
                // ends.
                if (firstRefusal != 0L && SystemClock.elapsedRealtime() + wait - firstRefusal < 3600000L) {
                    Log.i(
                        "NativeAA: asking " + (device.name ?: "unnamed") + " again in " + wait / 1000L +
                                "s, until it has a free Bluetooth audio place for this unit."
                    )
                }
                delay(wait)
            }
        }

        requested = requestedWake
        heldLink = verdict == CallState.HELD_LINK
        // Take-over needs a committed hand-over in the current generation, or a final DIALLED on
        // an automatic or strict wake, or STOOD_DOWN or HELD_LINK under strict, with the run still
        // current.
        takeOver = (refuses && record.wakeGeneration == generation && isActive) ||
                ((verdict == CallState.DIALLED && (!requestedWake || strictHeldLink) ||
                        (verdict == CallState.STOOD_DOWN || verdict == CallState.HELD_LINK) && strictHeldLink) &&
                        isStillCurrent(record, generation, this))
    } finally {
        // Runs on every exit path, including cancellation and the early return.
        record.manualPokeRunning = false
        if (takeOver) {
            logNotAnswered(record, device, refuses, heldLink, requested)
        }
    }
}
