/*
 * Decides whether the ZBT route can be used, and keeps that answer in CarrierStatus for later
 * calls. When transport reports identity ("bluetooth" mode) it sends a ZBT greeting probe;
 * otherwise it runs a TCP probe. Retries are spaced by RetryPolicy backoff inside a time window.
 * The whole check runs under the CarrierStatus monitor. Results are stamped with a generation read
 * under attemptLock, so only the newest attempt writes. awaitSettled polls the same CarrierStatus
 * state until no session is connecting or connected and a cached result exists.
 */
package unnamed

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong

class ZbtConnector(val transport: Decision2) {

    companion object {
        @JvmStatic
        fun connectZbt(
            connector: ZbtConnector,
            isActive: () -> Boolean,
            routeAnswered: (Int) -> Boolean,
            defaults: Int,
        ): Boolean {
            // Each bit of defaults selects the default value of the matching argument.
            val retryWindow = (defaults and 1) == 0
            val recordRefusal = (defaults and 2) != 0
            val active: () -> Boolean = if ((defaults and 4) != 0) ({ true }) else isActive
            val answeredElsewhere: (Int) -> Boolean = if ((defaults and 8) != 0) ({ false }) else routeAnswered
            // A disabled transport answers false at once, without reading or writing
            // CarrierStatus.
            if (!connector.transport.isEnabled()) {
                return false
            }
            val bluetooth = connector.transport.isIdentity()
            val sessionActive: () -> Boolean = { CarrierStatus.isConnecting() }
            // The monitor stays held across probes and sleeps, so a second caller blocks until
            // this one returns.
            return synchronized(CarrierStatus) {
                // In bluetooth mode, a session that is already connecting or connected is answered
                // from the last ZBT probe; with no probe stored the answer is false.
                if (bluetooth && (sessionActive() || CarrierStatus.isConnected())) {
                    return CarrierStatus.zbtProbe?.confirmed == true
                }
                // In TCP mode a running session skips probing entirely and falls through to true.
                if (!sessionActive() && !CarrierStatus.isConnected()) {
                    // A cached answer for the current time and mode ends the call without probing.
                    val cached = CarrierStatus.cachedResult(SystemClock.elapsedRealtime(), bluetooth)
                    if (cached != null) {
                        return cached
                    }
                    if (!active()) {
                        return false
                    }
                    val startMs = SystemClock.elapsedRealtime()
                    var attempt = 0
                    while (true) {
                        val lock = CarrierStatus.attemptLock
                        val generation: AtomicLong
                        val startGeneration: Long
                        // The snapshot is compared again before each write, so a newer attempt
                        // that advanced the counter is not overwritten.
                        synchronized(lock) {
                            generation = CarrierStatus.attemptGeneration
                            startGeneration = generation.get()
                        }
                        var retryDelay: Long? = null
                        var greeting: ListenResult? = null
                        val reachable = try {
                            if (bluetooth) {
                                // The probe keeps going only while the caller is active and no
                                // session has started; only ANSWERED counts as reachable.
                                greeting = ZbtGreeting.probe { active() && !sessionActive() }
                                greeting == ListenResult.ANSWERED
                            } else {
                                CarrierStatus.probeTcp(active)
                            }
                        } catch (e: TransientProbeException) {
                            // Transient failures are retried every 250 ms for up to 10 s from
                            // startMs. These retries do not advance attempt or use the backoff
                            // table, and if the limit runs out nothing is recorded.
                            if (active() && SystemClock.elapsedRealtime() - startMs < 10000L) {
                                Thread.sleep(250L)
                                if (!active()) {
                                    return false
                                }
                                // If a session appeared during the pause, the call answers as if
                                // that session had taken over the route.
                                if (!sessionActive() && !CarrierStatus.isConnected()) {
                                    continue
                                }
                                return if (bluetooth) CarrierStatus.zbtProbe?.confirmed == true else true
                            }
                            return false
                        } catch (e: ProbeAbortedException) {
                            // An aborted probe records nothing. An active caller gets the ZBT
                            // confirmation flag in bluetooth mode, or whether a session is running
                            // in TCP mode.
                            return if (active()) {
                                if (bluetooth) {
                                    CarrierStatus.zbtProbe?.confirmed == true
                                } else {
                                    sessionActive() || CarrierStatus.isConnected()
                                }
                            } else {
                                false
                            }
                        }
                        if (!active()) {
                            return false
                        }
                        // A session that started during the probe outranks the probe's own result,
                        // which is then discarded.
                        if (bluetooth && (sessionActive() || CarrierStatus.isConnected())) {
                            return CarrierStatus.zbtProbe?.confirmed == true
                        }
                        if (sessionActive() || CarrierStatus.isConnected()) {
                            return true
                        }
                        // On success the result is stored and the loop breaks, returning true
                        // below.
                        if (reachable) {
                            // Only record the result if no newer attempt started meanwhile.
                            synchronized(lock) {
                                if (generation.get() == startGeneration) {
                                    if (bluetooth) {
                                        CarrierStatus.zbtProbe = ZbtProbe(SystemClock.elapsedRealtime())
                                    } else {
                                        CarrierStatus.recordResult(SystemClock.elapsedRealtime(), true)
                                    }
                                }
                            }
                            break
                        }
                        val nextAttempt = attempt + 1
                        // The route check is called with the 1-based number of the next attempt,
                        // and only when the retry window is on.
                        val answered = retryWindow && answeredElsewhere(nextAttempt)
                        if (!active()) {
                            return false
                        }
                        // elapsedRealtime counts from boot, so this holds when probing began
                        // within the first 90 s after boot.
                        val earlyAfterBoot = startMs < 90000L
                        val windowMs = if (bluetooth) 3000L else 30000L
                        val elapsed = SystemClock.elapsedRealtime() - startMs
                        // TCP mode retries any failure within 30 s. Bluetooth mode retries within
                        // 3 s, and only for a refused greeting early after boot.
                        if (!answered && retryWindow && elapsed < windowMs &&
                            (!bluetooth || earlyAfterBoot && greeting == ListenResult.NOTHING_LISTENING)
                        ) {
                            // The delay is the backoff entry for attempt (index clamped to 0..3),
                            // cut to what is left of both limits. Example: TCP at elapsed 28000 ms
                            // caps the delay at 2000 ms; bluetooth at elapsed 1000 ms caps it at
                            // 2000 ms by its 3 s window.
                            val remaining = 30000L - elapsed
                            val backoff: Long? = if (remaining <= 0L) {
                                null
                            } else {
                                minOf(AwaitSettled.BACKOFF_MS[attempt.coerceIn(0, 3)], remaining)
                            }
                            if (backoff != null) {
                                retryDelay = minOf(backoff, windowMs - elapsed)
                            }
                        }
                        // With no retry the failure is stored, generation permitting. A bluetooth
                        // refusal is stored only when recordRefusal is set, so otherwise nothing
                        // is kept for it.
                        if (retryDelay == null) {
                            synchronized(lock) {
                                if (generation.get() == startGeneration) {
                                    if (!bluetooth) {
                                        CarrierStatus.recordResult(SystemClock.elapsedRealtime(), false)
                                    } else if (greeting != ListenResult.NOTHING_LISTENING || recordRefusal) {
                                        CarrierStatus.zbtProbe = ZbtProbe(
                                            SystemClock.elapsedRealtime(),
                                            false,
                                            greeting == ListenResult.NOTHING_LISTENING,
                                        )
                                    }
                                }
                            }
                            if (bluetooth) {
                                AppLog.info("NativeAA: [ZBT candidate] no confirmed ZBT greeting; retaining Android Bluetooth route.")
                            }
                            if (answered) {
                                AppLog.info("NativeAA: [ZBT] 127.0.0.1:3152 refused and another module route answered; ending this attempt without the retry window.")
                            } else if (retryWindow && !bluetooth) {
                                AppLog.info("NativeAA: [ZBT] could not connect to 127.0.0.1:3152 during this attempt's 30s retry window; ending this attempt.")
                            }
                            return false
                        }
                        // Integer division, so a 1500 ms delay is logged as 1s.
                        AppLog.info("NativeAA: [ZBT] dialling again in ${retryDelay / 1000L}s.")
                        var delayMs: Long = retryDelay
                        // The wait is sliced into 250 ms steps, so a caller that goes inactive
                        // ends it within about one step.
                        while (delayMs > 0L) {
                            if (!active()) {
                                return false
                            }
                            val step = minOf(delayMs, 250L)
                            Thread.sleep(step)
                            delayMs -= step
                        }
                        if (!active()) {
                            return false
                        }
                        if (bluetooth && (sessionActive() || CarrierStatus.isConnected())) {
                            return CarrierStatus.zbtProbe?.confirmed == true
                        }
                        if (sessionActive() || CarrierStatus.isConnected()) {
                            return true
                        }
                        // attempt advances only after a full backoff wait, which moves the backoff
                        // index up to its cap of 3.
                        attempt = nextAttempt
                    }
                }
                // Reached after a successful probe, or when a TCP-mode session was already
                // running.
                true
            }
        }
    }

    suspend fun awaitSettled(
        isActive: () -> Boolean,
        clock: () -> Long,
        pause: suspend (Long) -> Unit,
        restoreRoute: () -> Unit,
    ): SettleState {
        // Time is measured with the injected clock, but the cache lookup below always uses
        // SystemClock.
        val settleStartMs = clock()
        while (true) {
            if (!isActive()) return SettleState.CANCELLED
            if (clock() - settleStartMs >= AwaitSettled.SETTLE_CAP_MS) return SettleState.CARRIER_BUSY
            // restoreRoute runs on every poll in which no session is connecting or connected, so
            // it may be called many times.
            if (!CarrierStatus.isConnecting() && !CarrierStatus.isConnected()) {
                restoreRoute()
                if (!isActive()) return SettleState.CANCELLED
                // A disabled transport never yields a cached answer, so such a call ends only by
                // cancellation or the cap.
                val cached = if (transport.isEnabled()) {
                    CarrierStatus.cachedResult(SystemClock.elapsedRealtime(), transport.isIdentity())
                } else {
                    null
                }
                if (cached != null) return SettleState.SETTLED
            }
            val elapsed = clock() - settleStartMs
            val remaining = (AwaitSettled.SETTLE_CAP_MS - elapsed).coerceAtLeast(0L)
            // The last pause is cut so it ends at the cap; for example, at elapsed 9900 ms it
            // waits 100 ms.
            val wait = minOf(AwaitSettled.POLL_MS, remaining)
            pause(wait)
        }
    }

    private object AwaitSettled {
        /** Cap on the settle probe. */
        const val SETTLE_CAP_MS = 10_000L

        /** Polling cadence while waiting on the endpoint. */
        const val POLL_MS = 250L

        /** Pause before each retry of a failed dial, by attempt (the last one repeats). */
        val BACKOFF_MS = longArrayOf(1000L, 2000L, 4000L, 8000L)
    }
}
