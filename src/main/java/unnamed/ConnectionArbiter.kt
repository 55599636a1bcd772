/*
 * Decides which connection attempt may run at a time (USB, wireless or a CarPlay box session) and
 * hands a held-back stack back once whatever blocked it ends. It also carries standalone helpers
 * for DNS name and record encoding, display dpi and pixel-aspect selection, stored-network checks,
 * a local-socket probe and a bounded cross-thread send. The arbitration state lives in companion
 * fields shared by every instance and is written only inside synchronized blocks; listener
 * callbacks, logging and wireless stop calls run after the lock is released. A caller gets an
 * Connection2 from beginAttempt and must end it with endAttempt; when a session ran,
 * settleAfterSession later returns anything held, and beginBoxSession and endBoxSession pair the
 * same way. The held flags record which stack owes a give-back, and the generation and usbEpoch
 * counters let delayed coroutines see that newer work started and do nothing.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.Looper
import android.os.SystemClock
import android.os.Handler
import android.os.Parcel
import android.util.Log
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.UnitModelLoader
import com.bumptech.glide.util.ByteBufferUtil
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.shape.MarkerEdgeTreatment
import com.google.android.material.shape.ShapePath
import com.evtavan.openheadunit.aap.AapService
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * kind only changes behaviour in accept, where 16 takes its own branch; the companion keeps one
 * shared instance per kind used.
 */
open class ConnectionArbiter(@JvmField val kind: Int) : CoroutineContext.Key<Job>, ModelLoaderFactory<Any, Any>, RemoteCall<Any, Any>, Encoder<Any> {

    /**
     * Refuses a wireless bring-up while a CarPlay box session is live or while another attempt
     * (or a USB retry window) is in the way. Returns true when the bring-up was refused.
     */
    fun tryBeginWireless(userInitiated: Boolean): Boolean {
        // The box check comes first and applies even to user-initiated bring-ups; setting
        // wirelessHeld makes endBoxSession hand wireless back later.
        val boxLive: Boolean
        synchronized(this) {
            boxLive = boxSessionLive
            if (boxLive) {
                wirelessHeld = true
            }
        }
        // Logging happens after the lock is released.
        if (boxLive) {
            AppLog.i("ConnectionArbiter: wireless bring-up refused while a CarPlay box session is live; it comes back when that ends")
            return true
        }
        val reason: String
        synchronized(this) {
            // A user-initiated bring-up is refused only by a live box session, never by an attempt
            // or a USB retry window.
            if (userInitiated) return false
            val attempt = current
            if (attempt != null) {
                // An attempt 90 s old or older counts as stale and no longer blocks wireless.
                if (clock() - attempt.startedAt >= 90000L) return false
                val usbDone = androidAutoLive
                // Branches on the attempt's transport ordinal: ordinal 0 blocks only until Android
                // Auto is live, ordinal 1 never blocks, ordinal 2 always blocks.
                when (attempt.transport.ordinal) {
                    0 -> if (usbDone) return false
                    1 -> return false
                    2 -> {}
                    else -> throw NoWhenBranchMatchedException()
                }
                if (userInitiated) return false
                reason = "$attempt is in flight"
            } else {
                // With no attempt in flight, wireless waits only during a USB retry window:
                // betweenTries set by endAttempt, a nonzero usbRetrySince, and no Android Auto
                // session yet.
                if (!betweenTries || usbRetrySince == 0L || androidAutoLive) return false
                reason = "USB is between tries"
            }
            // Marks wireless as owed a give-back, which giveBackIfIdle, settleAfterSession or
            // endBoxSession later deliver through the listener.
            wirelessHeld = true
        }
        AppLog.i("ConnectionArbiter: wireless bring-up refused while $reason; it comes back when that ends")
        return true
    }

    /**
     * Ends an attempt returned by beginAttempt; a null attempt is ignored.
     */
    fun endAttempt(attempt: Connection2?, hadSession: Boolean) {
        if (attempt == null) return
        var endedGeneration = 0L
        val grace: Long
        synchronized(this) {
            // Only the attempt that is still current may end itself, so a preempted or replaced
            // attempt ending late leaves the newer one untouched.
            if (current !== attempt) return
            current = null
            // After a real session, handing back is deferred to settleAfterSession through
            // settlePending; the USB window closes, and bumping usbEpoch makes the pending 60 s
            // timer from beginAttempt a no-op.
            if (hadSession) {
                if (wirelessHeld || usbHeld) {
                    settlePending = true
                }
                usbRetrySince = 0L
                androidAutoLive = false
                usbEpoch += 1L
                return
            }
            // Nothing held and no USB window open means there is nothing to give back.
            if (!wirelessHeld && !usbHeld && usbRetrySince == 0L) return
            // Only USB gets a grace period to retry. Example: a USB attempt ends at generation 5;
            // after 8000 ms giveBackIfIdle(5, ...) runs, and if beginAttempt raised the generation
            // to 6 in the meantime it returns without giving anything back.
            grace = if (attempt.transport == TransportMode.USB) 8000L else 0L
            endedGeneration = generation
            // betweenTries lets tryBeginWireless keep refusing wireless during the grace period.
            betweenTries = true
        }
        if (grace > 0L && !isAndroidAutoLive()) {
            AppLog.i("ConnectionArbiter: $attempt ended with no session; USB has ${grace}ms to try again")
        }
        val sink = listener
        // Without a listener there is no scope to delay on, so the give-back check runs at once;
        // it also runs at once when grace is zero.
        if (sink != null && grace != 0L) {
            // The listener is expected to be a ServiceArbiterListener; any other type makes this
            // cast throw ClassCastException.
            val service: AapService = (sink as AapServiceEventHandler).service
            // Gives USB the grace period before anything held back is handed back
            service.scope.launch {
                delay(grace)
                giveBackIfIdle(endedGeneration, attempt)
            }
            return
        }
        giveBackIfIdle(endedGeneration, attempt)
    }

    /**
     * Runs after a session ended; it acts only when endAttempt left settlePending set and no new
     * attempt has started.
     */
    fun settleAfterSession(wirelessLive: Boolean, discard: Boolean) {
        val giveWireless: Boolean
        val giveUsb: Boolean
        synchronized(this) {
            if (!settlePending || current != null) return
            // discard drops every hold without telling the listener.
            if (discard) {
                wirelessHeld = false
                usbHeld = false
                settlePending = false
                return
            }
            // Wireless is not handed back when it is already live again, but its hold is cleared
            // either way.
            giveWireless = wirelessHeld && !wirelessLive
            giveUsb = usbHeld
            wirelessHeld = false
            usbHeld = false
            settlePending = false
        }
        // The listener is called outside the lock, so it may call back into the arbiter.
        if (giveWireless || giveUsb) {
            val sink = listener
            if (sink != null) {
                (sink as AapServiceEventHandler).restartSession(giveWireless, giveUsb)
            }
        }
    }

    /**
     * Gives back whatever is held, but only if no attempt started since endAttempt took its
     * generation snapshot.
     */
    fun giveBackIfIdle(endedGeneration: Long, attempt: Connection2) {
        val wireless: Boolean
        val usb: Boolean
        synchronized(this) {
            // A changed generation or a non-null current means a newer attempt owns the stacks
            // now.
            if (endedGeneration != generation || current != null) return
            // Resets every hold and closes the USB window; the usbEpoch bump cancels the effect of
            // any pending 60 s window timer.
            betweenTries = false
            wireless = wirelessHeld
            usb = usbHeld
            wirelessHeld = false
            usbHeld = false
            settlePending = false
            usbRetrySince = 0L
            androidAutoLive = false
            usbEpoch += 1L
        }
        // Example message when both are held: "giving back wireless and USB".
        if (wireless || usb) {
            AppLog.i(
                "ConnectionArbiter: $attempt ended with no session; giving back " +
                    listOfNotNull(if (!wireless) null else "wireless", if (!usb) null else "USB").joinToString(" and ")
            )
            val sink = listener
            if (sink != null) {
                (sink as AapServiceEventHandler).restartSession(wireless, usb)
            }
        }
    }

    fun isAndroidAutoLive(): Boolean {
        return synchronized(this) {
            androidAutoLive
        }
    }

    /**
     * Returns UnitModelLoader's instance whatever the factory is.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Any, Any> {
        return UnitModelLoader.getInstance()
    }

    override fun teardown() {
    }

    /**
     * Uses f1 as both corner radii.
     */
    fun P(canvas: Canvas, f: RectF, f1: Float, paint: Paint) {
        canvas.drawRoundRect(f, f1, f1, paint)
    }

    /**
     * Kind 16 reports null to source; every other kind sends a parcel and then reports true.
     */
    override fun accept(o: Any, o1: Any) {
        val client = o as ServiceClient
        @Suppress("UNCHECKED_CAST")
        val source = o1 as TaskCompletionSource<Any?>
        when (kind) {
            16 -> {
                source.setResult(null)
                return
            }
            else -> {
                val service = client.getBinder() as BaseServiceProxy
                // The parcel gets the int 1, then goes through ip.O and ip.Q with 20293, and is
                // passed to service.r with 2004.
                val parcel: Parcel = service.obtainParcel()
                parcel.writeInt(1)
                UiCompat.finishSizedField(parcel, UiCompat.writeFieldHeader(parcel, 20293))
                service.sendParcel(parcel, 2004)
                source.setResult(true)
                return
            }
        }
    }

    /**
     * Writes under the tag "OPENHU"; a RuntimeException from the logger is swallowed so logging
     * never propagates a failure.
     */
    fun d(priority: Int, message: String) {
        try {
            Log.println(priority, "OPENHU", message)
        } catch (e: RuntimeException) {
        }
    }

    /**
     * Waits for ack up to timeoutMs and turns both a timeout and an outside cancellation into
     * IOException.
     */
    suspend fun sendPreamble(ack: CompletableDeferred<*>, rethrowCancellation: () -> Boolean, timeoutMs: Long) {
        try {
            // withTimeoutOrNull gives null on timeout instead of throwing, which is how the
            // timeout is told apart from cancellation.
            val acknowledged: Boolean? = withTimeoutOrNull(timeoutMs) { ack.await(); true }
            if (acknowledged == null) {
                throw IOException("HCT: address preamble was not acknowledged within $timeoutMs ms")
            }
        } catch (e: CancellationException) {
            // If the calling coroutine itself was cancelled, ensureActive rethrows here; past this
            // line the cancellation came from ack.
            coroutineContext.ensureActive()
            // The caller decides whether such a cancellation stays a cancellation or becomes an
            // IOException.
            if (rethrowCancellation()) {
                throw e
            }
            throw IOException("HCT: address acknowledgement was invalidated before WPP", e)
        }
    }

    /** Polls [readState] every 250 ms for up to 20 s, asking [requestEnable] at most three times, 5 s apart. */
    suspend fun awaitReady(sdkInt: Int, readState: () -> RadioState, requestEnable: () -> Boolean): EnableResult {
        // Above SDK 32 the radio is never asked to enable.
        if (sdkInt > 32) {
            return EnableResult.UNSUPPORTED
        }
        var elapsed = 0L
        var requests = 0
        var accepted = false
        var nextRequestAt = 0L
        while (true) {
            // The state is read before the time check, so a radio that turns ON on the last poll
            // still yields READY.
            val state = readState()
            if (state == RadioState.ON) {
                return EnableResult.READY
            }
            if (state == RadioState.UNAVAILABLE) {
                return EnableResult.UNAVAILABLE
            }
            if (elapsed >= 20000L) {
                // REFUSED means at least one request was made and none returned true; otherwise 20
                // s ran out. Example: OFF throughout gives requests at 0, 5000 and 10000 ms; if
                // all return false the result after 20000 ms is REFUSED.
                if (requests > 0 && !accepted) {
                    return EnableResult.REFUSED
                }
                return EnableResult.TIMED_OUT
            }
            // Requests are made only while the state is OFF; any other state just waits for the
            // next poll.
            if (state == RadioState.OFF && requests < 3 && elapsed >= nextRequestAt) {
                // accepted stays true once any request returned true.
                accepted = requestEnable() || accepted
                requests++
                nextRequestAt = 5000L + elapsed
            }
            delay(250L)
            elapsed += 250L
        }
    }

    /**
     * Starts a CarPlay box session unless a box session, an Android Auto session or an attempt
     * younger than 90 s is in the way; returns false when refused.
     */
    fun beginBoxSession(label: String, aaSessionLive: Boolean): Boolean {
        val now = clock()
        synchronized(this) {
            val boxLive = boxSessionLive
            val attempt = current
            val age: Long? = if (attempt != null) now - attempt.startedAt else null
            // Checks run in this order, and the first match names the reason in the log.
            val reason: String? = if (boxLive) {
                "a box session is live"
            } else if (aaSessionLive) {
                "an Android Auto session is live"
            } else if (age != null && age < 90000L) {
                "an attempt is in flight"
            } else {
                null
            }
            if (reason != null) {
                AppLog.i("ConnectionArbiter: CarPlay box $label refused ($reason)")
                return false
            }
            // Set under the same lock as the checks, so two callers cannot both begin a box
            // session.
            boxSessionLive = true
        }
        var stoodDown = false
        val sink = listener
        if (sink != null) {
            val service: AapService = (sink as AapServiceEventHandler).service
            val wireless = service.wireless
            if (wireless.isRunning) {
                // A box label starting with "wireless " keeps the wireless stack and only aborts a
                // pending join; any other label stops the stack.
                if (!label.startsWith("wireless ")) {
                    // stop runs directly on the main thread and is launched on the service scope
                    // from any other thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        wireless.stop()
                    } else {
                        service.scope.launch { service.wireless.stop() }
                    }
                    stoodDown = true
                } else {
                    (wireless.state as? JoiningState)?.pendingLink?.abort()
                }
            }
        }
        // Holding wireless makes endBoxSession give it back when the box session ends.
        if (stoodDown) {
            synchronized(this) {
                wirelessHeld = true
            }
        }
        AppLog.i(
            if (stoodDown) "ConnectionArbiter: CarPlay box $label began; wireless stack stood down"
            else "ConnectionArbiter: CarPlay box $label began; nothing to stand down"
        )
        return true
    }

    /**
     * Writes the buffer to file through ms.d; an IOException becomes false and is logged only when
     * debug logging (level 3) is enabled for the tag.
     */
    override fun encode(o: Any, file: File, zw: Options): Boolean {
        val buffer = o as ByteBuffer
        return try {
            ByteBufferUtil.toFile(buffer, file)
            true
        } catch (e: IOException) {
            if (Log.isLoggable("ByteBufferEncoder", 3)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e)
            }
            false
        }
    }

    /**
     * Registers a new attempt or returns null when refused. A non-null expected makes this a
     * compare-and-set: it proceeds only if expected is still current.
     */
    fun beginAttempt(priority: ConnectSource, transport: TransportMode, label: String, expected: Connection2?): Connection2? {
        val now = clock()
        var usbEpochStarted = -1L
        val preempted: Connection2?
        val usbDone: Boolean
        val attempt: Connection2
        synchronized(this) {
            // A live box session refuses every attempt, user ones included.
            if (boxSessionLive) {
                AppLog.i("ConnectionArbiter: $label ($priority) refused while a CarPlay box session is live")
                return null
            }
            if (expected != null && current !== expected) {
                return null
            }
            var previous = current
            val previousPriority = previous?.priority
            val previousTransport = previous?.transport
            val age = if (previous != null) now - previous.startedAt else 0L
            // An attempt 90 s old or older is replaced silently. Otherwise the same transport
            // replaces it without preemption, a lower rank preempts, a USER attempt preempts
            // another USER attempt, and anything else is refused.
            val decision = if (previousPriority != null && previousTransport != null && age < 90000L) {
                if (previousTransport == transport) {
                    ArbiterDecision.PROCEED
                } else if (priority.code < previousPriority.code) {
                    ArbiterDecision.PREEMPT
                } else if (priority == ConnectSource.USER && previousPriority == ConnectSource.USER) {
                    ArbiterDecision.PREEMPT
                } else {
                    ArbiterDecision.REFUSE
                }
            } else {
                ArbiterDecision.PROCEED
            }
            if (decision == ArbiterDecision.REFUSE) {
                // A refused USB attempt is recorded as held so it is given back when the blocking
                // attempt ends.
                if (transport == TransportMode.USB) {
                    usbHeld = true
                }
                AppLog.i("ConnectionArbiter: $label ($priority) refused while $previous is in flight")
                return null
            }
            // previous survives only on preemption, so only a preempted attempt gets onPreempted.
            if (decision != ArbiterDecision.PREEMPT) {
                previous = null
            }
            // A preempted USB attempt is held so USB is handed back later.
            if (previous?.transport == TransportMode.USB) {
                usbHeld = true
            }
            // The first USB try opens a retry window and a new epoch; later tries within the
            // window keep the original start time.
            if (transport == TransportMode.USB) {
                usbHeld = false
                if (usbRetrySince == 0L) {
                    usbRetrySince = now
                    usbEpochStarted = ++usbEpoch
                }
            }
            // Raising generation invalidates any pending giveBackIfIdle from an earlier
            // endAttempt.
            generation += 1L
            betweenTries = false
            usbDone = androidAutoLive
            attempt = Connection2(priority, transport, label, now)
            current = attempt
            preempted = previous
        }
        // The window closes after 60 s only if no give-back or session bumped usbEpoch first.
        // Example: a window opened at epoch 4 that sees epoch 5 after 60 s is left alone.
        if (usbEpochStarted >= 0L) {
            val sink = listener
            if (sink != null) {
                val service: AapService = (sink as AapServiceEventHandler).service
                service.scope.launch {
                    delay(60000L)
                    synchronized(this@ConnectionArbiter) {
                        if (usbEpoch == usbEpochStarted) {
                            usbRetrySince = 0L
                        }
                    }
                }
            }
        }
        if (preempted != null) {
            AppLog.i("ConnectionArbiter: $attempt preempts $preempted")
            val sink = listener
            if (sink != null) {
                (sink as AapServiceEventHandler).onConnectionStateChanged(preempted)
            }
        }
        // Same ordinal rule as tryBeginWireless: ordinal 0 returns early once Android Auto is
        // live, ordinal 1 always returns early, and only ordinal 2 goes on to stand wireless down.
        when (transport.ordinal) {
            0 -> if (usbDone) return attempt
            1 -> return attempt
            2 -> {}
            else -> throw NoWhenBranchMatchedException()
        }
        val sink = listener
        if (sink != null) {
            val service: AapService = (sink as AapServiceEventHandler).service
            val wireless = service.wireless
            var stoodDown = false
            if (wireless.isRunning) {
                // A "wireless " attempt keeps the stack running and only aborts a pending join.
                if (attempt.label.startsWith("wireless ")) {
                    (wireless.state as? JoiningState)?.pendingLink?.abort()
                } else {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        wireless.stop()
                    } else {
                        service.scope.launch { service.wireless.stop() }
                    }
                    stoodDown = true
                }
            }
            if (stoodDown) {
                AppLog.i("ConnectionArbiter: $attempt stood the wireless stack down until it ends")
                // Holding wireless makes the give-back paths restart it when this attempt ends.
                synchronized(this) {
                    wirelessHeld = true
                }
                return attempt
            }
        }
        return attempt
    }

    /**
     * Ends a box session begun by beginBoxSession; a second call, or a call with no box live, does
     * nothing.
     */
    fun endBoxSession() {
        val giveWireless: Boolean
        val suffix: String
        synchronized(this) {
            if (!boxSessionLive) return
            boxSessionLive = false
            giveWireless = wirelessHeld
            wirelessHeld = false
            // settlePending survives while USB is held, because only wireless is handed back here.
            if (!usbHeld) {
                settlePending = false
            }
            suffix = if (giveWireless) "; wireless comes back" else ""
        }
        AppLog.i("ConnectionArbiter: CarPlay box session ended$suffix")
        if (giveWireless) {
            val sink = listener
            if (sink != null) {
                (sink as AapServiceEventHandler).restartSession(true, false)
            }
        }
    }

    /**
     * True only when this instance is also a MarkerEdgeTreatment.
     */
    fun forceIntersection(): Boolean {
        return this is MarkerEdgeTreatment
    }

    fun getEdgePath(length: Float, center: Float, interpolation: Float, path: ShapePath) {
        // Draws a straight edge: a line to (length, 0).
        path.lineTo(length, 0.0f)
    }

    /**
     * While a non-USB attempt is in flight, marks USB as held so its check is handed back when
     * that attempt ends; with no attempt, or a USB one, it does nothing.
     */
    fun holdUsbCheck() {
        val attempt: Connection2
        synchronized(this) {
            attempt = current ?: return
            if (attempt.transport == TransportMode.USB) return
            usbHeld = true
        }
        AppLog.i("ConnectionArbiter: a USB check waits for $attempt")
    }

    /**
     * Compares by identity, matching the checks in endAttempt and beginAttempt.
     */
    fun isCurrent(attempt: Connection2): Boolean {
        return synchronized(this) {
            current === attempt
        }
    }

    companion object {
        @JvmField
        @Volatile
        var listener: ArbiterListener? = null

        @JvmField
        var current: Connection2? = null

        @JvmField
        var wirelessHeld = false

        @JvmField
        var usbHeld = false

        @JvmField
        var settlePending = false

        @JvmField
        var boxSessionLive = false

        @JvmField
        var generation = 0L

        @JvmField
        var betweenTries = false

        @JvmField
        var usbRetrySince = 0L

        @JvmField
        var usbEpoch = 0L

        @JvmField
        var androidAutoLive = false

        @JvmField
        @Volatile
        var armed = false

        /** The arbiter that connection code locks on and calls; the arbitration state is shared. */
        @JvmField
        val INSTANCE = ConnectionArbiter(1)

        /** Set once WifiManager's mIsIpcpService fix ran (or was found unnecessary) in this process. */
        @JvmField
        @Volatile
        var ipcpFixApplied = false

        @JvmField
        val instance2 = ConnectionArbiter(2)

        @JvmField
        val instance3 = ConnectionArbiter(3)

        @JvmField
        val clock: () -> Long = { SystemClock.elapsedRealtime() }

        /** The optional service features a nearby discovery call asks for (SwitchTask kind 20): none. */
        @JvmField
        val discoveryFeatures: Array<com.google.android.gms.common.Feature> = emptyArray()

        @JvmField
        val instance4 = ConnectionArbiter(4)

        @JvmField
        val instance6 = ConnectionArbiter(6)

        @JvmField
        val instance7 = ConnectionArbiter(7)

        @JvmField
        val instance8 = ConnectionArbiter(8)

        @JvmField
        val instance10 = ConnectionArbiter(10)

        @JvmField
        val instance11 = ConnectionArbiter(11)

        @JvmField
        val instance12 = ConnectionArbiter(12)

        @JvmField
        val instance13 = ConnectionArbiter(13)

        @JvmField
        val instance14 = ConnectionArbiter(14)

        @JvmField
        val instance16 = ConnectionArbiter(16)

        @JvmField
        val instance17 = ConnectionArbiter(17)

        @JvmStatic
        fun sha256Hex(s: String): String {
            // Returns 64 lowercase hex characters for the UTF-8 bytes of s; each byte, negative
            // ones included, formats as two digits.
            val digest = MessageDigest.getInstance("SHA-256")
            val bytes = s.toByteArray(Charsets.UTF_8)
            val hash = digest.digest(bytes)
            return hash.joinToString("") { "%02x".format(it) }
        }

        /** Applies a pixel aspect, given in 1/10000 units, to a width and height. */
        @JvmStatic
        fun correctedSize(width: Int, height: Int, aspect: Int): Pair<Int, Int> {
            // An aspect above 10000 stretches the width, and one below stretches the height, so
            // the size never shrinks. Examples: 12000 on width 800 gives 960; 8000 on height 480
            // gives round(480 / 0.8) = 600.
            if (aspect > 0 && aspect != 10000) {
                if (aspect > 10000) {
                    return Pair(Math.round(aspect * 0.0001f * width), height)
                }
                return Pair(width, Math.round(height / (aspect * 0.0001f)))
            }
            return Pair(width, height)
        }

        @JvmStatic
        fun pixelAspectFor(mode: ScaleMode, srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int, aspect: Int): Int {
            // An explicit non-unit aspect is returned unchanged.
            if (aspect > 0 && aspect != 10000) {
                return aspect
            }
            // Orients the destination to match whether the source is portrait.
            val (width, height) = oriented(dstWidth, dstHeight, srcHeight > srcWidth)
            val (contentWidth, contentHeight) = contentSize(srcWidth, srcHeight, dstWidth, dstHeight, mode)
            val marginX = width - contentWidth
            val marginY = height - contentHeight
            if (mode == ScaleMode.FILL) {
                // usedWidth and usedHeight equal the content size from contentSize.
                val usedWidth = width - marginX
                val usedHeight = height - marginY
                if (srcWidth > 0 && srcHeight > 0 && usedWidth > 0 && usedHeight > 0) {
                    // Example: source 1280x720 into 1024x600 in FILL mode; contentSize picks PAR,
                    // so the full 1024x600 is used, and the ratio is 1280*600 / (720*1024) *
                    // 10000, which gives 10417.
                    val ratio = (srcWidth.toFloat() * usedHeight / (srcHeight.toFloat() * usedWidth) * 10000.0f).roundToInt()
                    // Kept only between 0.5x and 2x and more than 3% off unity; 10417 is 4.2% off,
                    // so it is returned, while 9766 would fall back to 10000.
                    if (ratio >= 5000 && ratio <= 20000 && abs(ratio - 10000) / 10000.0f > 0.03f) {
                        return ratio
                    }
                }
            }
            return 10000
        }

        /** Largest dpi that still leaves a portrait canvas wider than 730 dp. */
        @JvmStatic
        fun portraitDpi(width: Int, rules: LayoutThresholds): Int {
            // A non-positive width gives 1, and the loop never goes below 1.
            if (width <= 0) {
                return 1
            }
            // Starts just above the estimate and steps down until the width exceeds 730 dp.
            // Example: width 720 starts at 157 + 2 = 159; 159 gives 724 dp and 158 gives 729 dp,
            // so both step down, and 157 gives 733 dp, so 157 is returned.
            var dpi = width * 160 / 731 + 2
            while (dpi > 1 && (160.0f / dpi * width).toInt() <= 730) {
                dpi--
            }
            return dpi
        }

        @JvmStatic
        fun matchesCredentials(network: StoredNetwork, name: String, password: String): Boolean {
            // The password is compared only through its SHA-256 hex, the same form storedNetwork
            // keeps.
            return network.name == name && network.passwordHash == sha256Hex(password)
        }

        @JvmStatic
        fun sendOnThread(onThread: Boolean, poster: Handler, block: () -> Boolean): SendStatus {
            val failed = SendStatus.FAILED
            // On the target thread the block runs inline; a false result or an exception gives
            // FAILED.
            if (onThread) {
                try {
                    if (block()) {
                        return SendStatus.SENT
                    }
                } catch (e: Exception) {
                }
                return failed
            }
            // The latch makes the result written by the posted task visible here once await
            // returns true.
            val latch = CountDownLatch(1)
            var result = failed
            val posted = poster.post(Runnable {
                result = try {
                    if (block()) SendStatus.SENT else failed
                } catch (e: Exception) {
                    failed
                }
                latch.countDown()
            })
            if (!posted) {
                // A post that is not accepted returns REJECTED without waiting.
                return SendStatus.REJECTED
            }
            try {
                // Waits at most 150 ms; a block that finishes later still runs, but its result is
                // dropped and TIMED_OUT is returned.
                if (latch.await(150L, TimeUnit.MILLISECONDS)) {
                    return result
                }
                return SendStatus.TIMED_OUT
            } catch (e: InterruptedException) {
                // Restores the interrupt flag before reporting INTERRUPTED.
                Thread.currentThread().interrupt()
                return SendStatus.INTERRUPTED
            }
        }

        @JvmStatic
        fun contentSize(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int, mode: ScaleMode): Pair<Int, Int> {
            val (width, height) = oriented(dstWidth, dstHeight, srcHeight > srcWidth)
            // Any non-positive dimension returns the oriented destination unchanged.
            if (srcWidth > 0 && srcHeight > 0 && width > 0 && height > 0) {
                var fit = FitStrategy.MARGIN
                if (mode == ScaleMode.FILL && srcWidth > 0 && srcHeight > 0 && width > 0 && height > 0) {
                    val ratio = (srcWidth.toFloat() * height / (srcHeight.toFloat() * width) * 10000.0f).roundToInt()
                    // In FILL mode, a source up to twice as wide in ratio as the destination uses
                    // the whole destination (PAR); everything else keeps the ScaleMath margins.
                    if (ratio > 10000 && ratio <= 20000) {
                        fit = FitStrategy.PAR
                    }
                }
                if (fit == FitStrategy.PAR) {
                    return Pair(width, height)
                }
                val scale = ScaleMath.scaleFactor(srcWidth, srcHeight, width, height, mode)
                return Pair(
                    width - ScaleMath.horizontalMargin(width, srcWidth, scale),
                    height - ScaleMath.verticalMargin(height, srcHeight, scale)
                )
            }
            return Pair(width, height)
        }

        @JvmStatic
        fun writeUInt16(stream: ByteArrayOutputStream, value: Int) {
            // Writes the low 16 bits big-endian; higher bits are dropped.
            stream.write(value ushr 8 and 0xff)
            stream.write(value and 0xff)
        }

        @JvmStatic
        fun readUInt16(offset: Int, bytes: ByteArray): Int {
            // Reads two bytes big-endian as an unsigned value from 0 to 65535; offset + 1 must be
            // inside the array.
            val high = (bytes[offset].toInt() and 0xff) shl 8
            return bytes[offset + 1].toInt() and 0xff or high
        }

        /** Writes one DNS resource record: name, type, class (cache-flush bit on request), TTL and data. */
        @JvmStatic
        @Throws(IOException::class)
        fun writeRecord(stream: ByteArrayOutputStream, name: String, type: Int, cacheFlush: Boolean, ttl: Int, data: ByteArray) {
            stream.write(encodeDnsName(name))
            writeUInt16(stream, type)
            // 32769 is class 1 with the top cache-flush bit set.
            writeUInt16(stream, if (cacheFlush) 32769 else 1)
            // The four TTL bytes are ttl in big-endian order.
            stream.write(ttl ushr 24 and 0xff)
            stream.write(ttl ushr 16 and 0xff)
            stream.write(ttl ushr 8 and 0xff)
            stream.write(ttl and 0xff)
            // The data length goes out as a 16-bit field before the data itself.
            writeUInt16(stream, data.size)
            stream.write(data)
        }

        @JvmStatic
        fun storedNetwork(name: String, password: String, description: String, identifier: String): StoredNetwork? {
            // A blank name or identifier gives null; the password is kept only as its hash.
            if (!name.isBlank() && !identifier.isBlank()) {
                return StoredNetwork(name, sha256Hex(password), description, identifier)
            }
            return null
        }

        @JvmStatic
        fun dpCanvas(pixels: Int, dpi: Int): Int {
            // A non-positive dpi gives 0 instead of dividing by zero.
            if (dpi <= 0) {
                return 0
            }
            // Truncates toward zero. Example: 1280 px at 240 dpi is 853 dp.
            return (160.0f / dpi * pixels).toInt()
        }

        @JvmStatic
        fun maxDpi(width: Int, height: Int, aspect: Int, rules: LayoutThresholds): Int {
            val (correctedWidth, correctedHeight) = correctedSize(width, height, aspect)
            // Portrait is judged on the raw size, while the dpi limits use the aspect-corrected
            // size.
            if (height > width) {
                return portraitDpi(correctedWidth, rules)
            }
            return floorDpi(correctedWidth, correctedHeight)
        }

        @JvmStatic
        fun connectLocalSocket(name: String): Diagnostics3 {
            // connect runs on a daemon thread so that a connect which never returns cannot hold
            // this call past 2 s.
            val socket = LocalSocket()
            val failure = AtomicReference<Exception?>(null)
            val latch = CountDownLatch(1)
            val thread = Thread(Runnable {
                try {
                    socket.connect(LocalSocketAddress(name))
                } catch (e: Exception) {
                    failure.set(e)
                }
                latch.countDown()
            }, "ZjSocket-connect")
            thread.isDaemon = true
            thread.start()
            val answered = try {
                latch.await(2000L, TimeUnit.MILLISECONDS)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                false
            }
            val result: Diagnostics3
            // On timeout the socket is shut down and closed and TIMED_OUT is returned with no
            // socket.
            if (!answered) {
                try {
                    socket.shutdownInput()
                } catch (e: Throwable) {
                }
                try {
                    socket.shutdownOutput()
                } catch (e: Throwable) {
                }
                try {
                    socket.close()
                } catch (e: Throwable) {
                }
                result = Diagnostics3(ConnectionOutcome.TIMED_OUT, null, "no answer in 2000ms")
            } else {
                val error: Throwable? = failure.get()
                if (error != null) {
                    try {
                        socket.shutdownInput()
                    } catch (e: Throwable) {
                    }
                    try {
                        socket.shutdownOutput()
                    } catch (e: Throwable) {
                    }
                    try {
                        socket.close()
                    } catch (e: Throwable) {
                    }
                    var state = ConnectionOutcome.REFUSED
                    // An IOException whose message contains "Permission denied" in any case is
                    // DENIED; every other failure is REFUSED, with the exception's simple class
                    // name and message as detail.
                    if (error is IOException) {
                        val message = error.message
                        if (message != null && message.contains("Permission denied", ignoreCase = true)) {
                            state = ConnectionOutcome.DENIED
                        }
                    }
                    result = Diagnostics3(state, null, error.javaClass.simpleName + ": " + error.message)
                } else {
                    // On success the connected socket is returned open, and the caller owns it and
                    // must close it.
                    result = Diagnostics3(ConnectionOutcome.CONNECTS, socket, null)
                }
            }
            return result
        }

        @JvmStatic
        fun pickDpi(
            stored: Int,
            display: PanelInfo,
            width: Int,
            height: Int,
            aspect: Int,
            forceStored: Boolean,
            physicalWidth: Int,
            physicalHeight: Int,
            layout: LayoutClass?,
            mask: Int
        ): DpiChoice {
            // Mask bits override inputs: 0x10 forces unit aspect, 0x20 ignores forceStored, and
            // 0x40 and 0x80 drop the physical width and height.
            val pixelAspect = if ((mask and 0x10) != 0) 10000 else aspect
            val keepStored = if ((mask and 0x20) != 0) false else forceStored
            val physWidth = if ((mask and 0x40) != 0) 0 else physicalWidth
            val physHeight = if ((mask and 0x80) != 0) 0 else physicalHeight
            // Without a usable size, a stored dpi is kept and otherwise 160 is returned.
            if (width > 0 && height > 0) {
                val rules = LayoutThresholds.INSTANCE
                // A layout preset is honoured only with no stored dpi, and only if one of the
                // candidates for the corrected size carries that layout.
                if (stored <= 0 && layout != null) {
                    val corrected = correctedSize(width, height, pixelAspect)
                    val match = LayoutClasses.candidates(corrected.first, corrected.second, maxDpi(width, height, pixelAspect, rules), rules)
                        .firstOrNull { it.layout == layout }
                    if (match != null) {
                        return DpiChoice(match.dpi, 0, AspectMode.AUTO_LAYOUT)
                    }
                }
                // In portrait the dpi is capped by portraitDpi; a stored value above the cap is
                // lowered to it as PORTRAIT_FLOOR while the stored value is still reported.
                if (height > width) {
                    val portrait = portraitDpi(correctedSize(width, height, pixelAspect).first, rules)
                    if (stored <= 0) {
                        val estimate = DpiEstimator.estimate(display, width, height, true)
                        return DpiChoice(minOf(estimate, portrait), 0, AspectMode.PORTRAIT)
                    }
                    if (stored <= portrait) {
                        return DpiChoice(stored, stored, AspectMode.PORTRAIT)
                    }
                    return DpiChoice(portrait, stored, AspectMode.PORTRAIT_FLOOR)
                }
                if (stored <= 0) {
                    val estimate = DpiEstimator.estimate(display, width, height, false)
                    // With physical dimensions, the panel dpi is the corrected height scaled by
                    // the physical-to-display diagonal ratio over the used physical height;
                    // without them it is 0, which always loses to the estimate below.
                    val physical = if (physWidth > 0 && physHeight > 0 && width > 0 && height > 0) {
                        val physW = physWidth.toDouble()
                        val physH = physHeight.toDouble()
                        val diagonal = Math.hypot(physW, physH)
                        val scale = minOf(physW / width.toDouble(), physH / height.toDouble())
                        val usedHeight = minOf(physH, scale * height.toDouble())
                        Math.round(
                            correctedSize(width, height, pixelAspect).second.toDouble() * (diagonal / display.diagonal.toDouble()) / usedHeight
                        ).toInt()
                    } else {
                        0
                    }
                    // The panel value is capped by floorDpi and then must beat the estimate to be
                    // used.
                    val dpi = minOf(physical, floorDpi(width, height))
                    if (dpi <= estimate) {
                        return DpiChoice(estimate, 0, AspectMode.AUTOMATIC)
                    }
                    val (correctedWidth, correctedHeight) = correctedSize(width, height, pixelAspect)
                    // Highest dpi at or below 640 that still classifies as widescreen, or 0
                    var widescreen = 0
                    if (correctedWidth > 0 && correctedHeight > 0) {
                        // Scans down from 640 for the first dpi that still classifies as
                        // widescreen.
                        for (candidate in 640 downTo 1) {
                            if (LayoutClasses.classify(correctedWidth, correctedHeight, candidate, rules) == LayoutClass.WIDESCREEN) {
                                widescreen = candidate
                                break
                            }
                        }
                    }
                    // When the estimate is within widescreen but the panel dpi would leave it, the
                    // widescreen dpi wins.
                    if (estimate <= widescreen && dpi > widescreen) {
                        return DpiChoice(widescreen, 0, AspectMode.WIDESCREEN_KEPT)
                    }
                    return DpiChoice(dpi, 0, AspectMode.PANEL)
                }
                val (correctedWidth, correctedHeight) = correctedSize(width, height, pixelAspect)
                val floor = floorDpi(correctedWidth, correctedHeight)
                // A stored dpi at or below the floor is kept; above it, forceStored keeps it
                // anyway, or else it is lowered to the floor.
                if (stored <= floor) {
                    return DpiChoice(stored, stored, AspectMode.AS_STORED)
                }
                if (keepStored) {
                    return DpiChoice(stored, stored, AspectMode.FLOOR_OVERRIDE)
                }
                // Names the side that sets the floor. Example: 1280x480 gives 480*160/450 = 170
                // against 1280*160/748 = 273, so the height limits and the result is 170 as
                // HEIGHT_FLOOR.
                val heightLimited = correctedHeight * 160 / 450 < correctedWidth * 160 / 748
                return DpiChoice(floor, stored, if (heightLimited) AspectMode.HEIGHT_FLOOR else AspectMode.WIDTH_FLOOR)
            }
            if (stored > 0) {
                return DpiChoice(stored, stored, AspectMode.AS_STORED)
            }
            return DpiChoice(160, 0, AspectMode.AUTOMATIC)
        }

        /**
         * Reads a DNS name starting at [offset], following compression pointers (at most 16).
         * Returns the name and the offset just past it, or an empty name and -1 when truncated.
         */
        @JvmStatic
        fun readDnsName(offset: Int, bytes: ByteArray): Pair<String, Int> {
            // end holds the offset just past the name in the original stream, fixed at the first
            // pointer or at the zero terminator.
            var position = offset
            val builder = StringBuilder()
            var end = -1
            var jumps = 0
            // The 16-jump limit stops pointer loops; when it is hit, the labels read so far are
            // returned with end taken from the first pointer.
            while (position < bytes.size && jumps < 16) {
                val b = bytes[position]
                var length = b.toInt() and 0xff
                if (length != 0) {
                    // Top bits 11 mark a 14-bit pointer. Example: 03 w w w C0 0C read from offset
                    // gives "www", then end is offset + 6 and reading continues at byte 12.
                    if ((b.toInt() and 0xc0) == 192) {
                        val next = position + 1
                        if (next >= bytes.size) {
                            return Pair("", -1)
                        }
                        // Only the first pointer sets end; later jumps move the read position but
                        // not the caller's resume point.
                        if (end < 0) {
                            position += 2
                            end = position
                        }
                        position = (b.toInt() and 0x3f) shl 8 or (bytes[next].toInt() and 0xff)
                        jumps++
                        continue
                    }
                    val start = position + 1
                    // A label running past the array returns an empty name with -1, as does a
                    // pointer with its second byte missing.
                    if (start + length > bytes.size) {
                        return Pair("", -1)
                    }
                    if (builder.length > 0) {
                        builder.append('.')
                    }
                    // Label bytes decode as UTF-8, with invalid sequences replaced.
                    builder.append(String(bytes, start, length, Charsets.UTF_8))
                    // Skips the length byte and the label bytes.
                    length++
                    position += length
                    continue
                }
                // The zero terminator ends the name; with no pointer seen, end is the byte after
                // it.
                if (end < 0) {
                    end = position + 1
                }
                break
            }
            return Pair(builder.toString(), end)
        }

        @JvmStatic
        fun describeLayout(pick: DpiChoice, width: Int, height: Int, aspect: Int): String {
            // Both pairs come from the same correctedSize call, so the class and the dp canvas use
            // the same corrected size.
            val (correctedWidth, correctedHeight) = correctedSize(width, height, aspect)
            val (classWidth, classHeight) = correctedSize(width, height, aspect)
            val dpi = pick.dpi
            return LayoutClasses.classify(classWidth, classHeight, dpi, LayoutThresholds.INSTANCE).name +
                " (expected from defaults, dp canvas " + dpCanvas(correctedWidth, dpi) + 'x' + dpCanvas(correctedHeight, dpi) + ')'
        }

        /** Encodes a dotted name as DNS labels (each cut to 63 bytes), ending with a zero byte. */
        @JvmStatic
        fun encodeDnsName(name: String): ByteArray {
            val stream = ByteArrayOutputStream()
            for (label in name.split('.')) {
                // Empty labels are skipped, so leading, trailing or doubled dots add nothing.
                // Example: "host.local" encodes as 4 host 5 local 0, which is 12 bytes.
                if (label.length == 0) {
                    continue
                }
                val bytes = label.toByteArray(Charsets.UTF_8)
                var length = bytes.size
                // The 63-byte cut counts bytes, so it can split a multi-byte UTF-8 character.
                if (length > 63) {
                    length = 63
                }
                stream.write(length)
                stream.write(bytes, 0, length)
            }
            stream.write(0)
            return stream.toByteArray()
        }

        @JvmStatic
        fun judgeNetwork(
            stability: IdentityStability,
            address: String,
            password: String,
            restartMarker: Int?,
            previous: KnownNetwork?,
            sameSession: Boolean,
            bssid: String?,
            mask: Int
        ): NetworkVerdict {
            // Mask bits override inputs: 0x20 clears sameSession, 0x40 words the network as an
            // access point, and 0x80 drops the BSSID.
            val keepSession = if ((mask and 0x20) != 0) false else sameSession
            val kind = if ((mask and 0x40) != 0) "access point" else "WiFi Direct group"
            val currentBssid: String? = if ((mask and 0x80) != 0) null else bssid
            val stable = IdentityStability.STABLE
            val unproven = IdentityStability.UNPROVEN
            // Throughout, a stability other than STABLE or UNPROVEN passes through unchanged, and
            // only STABLE or UNPROVEN are downgraded to UNPROVEN or CHANGED.
            if (address.isBlank()) {
                return NetworkVerdict(
                    if (stability != stable && stability != unproven) stability else unproven,
                    null,
                    "no address could be read for the $kind"
                )
            }
            val passwordHash = sha256Hex(password)
            // The first sighting is stored unconfirmed and must reappear after a restart before it
            // counts.
            if (previous == null) {
                return NetworkVerdict(
                    if (stability != stable && stability != unproven) stability else unproven,
                    KnownNetwork(address, passwordHash, restartMarker, false, currentBssid),
                    "first reading of the $kind's address at $address; it has to come back after a restart"
                )
            }
            val oldAddress = previous.address
            val oldBssid = previous.bssid
            val changed = IdentityStability.CHANGED
            // BSSIDs are compared case-insensitively, and only when both the stored and the
            // current one are known.
            if (currentBssid != null && oldBssid != null && !oldBssid.equals(currentBssid, ignoreCase = true)) {
                return NetworkVerdict(
                    if (stability != stable && stability != unproven) stability else changed,
                    KnownNetwork(address, passwordHash, restartMarker, false, currentBssid),
                    "the $kind came back with a new BSSID ($currentBssid, was $oldBssid), and the phone would keep the old one"
                )
            }
            if (oldAddress == address && previous.passwordHash == passwordHash) {
                // Seen across a restart once the restart marker differs from the stored one (or either is unknown)
                val acrossRestart = previous.confirmed ||
                    (!keepSession && (restartMarker == null || previous.restartMarker == null || restartMarker != previous.restartMarker))
                // A BSSID seen for the first time resets confirmation, and that verdict stores the
                // current restart marker.
                val bssidIsNew = currentBssid != null && oldBssid == null
                val updated = previous.copy(
                    confirmed = acrossRestart && !bssidIsNew,
                    bssid = currentBssid ?: oldBssid
                )
                if (bssidIsNew && stability == stable) {
                    return NetworkVerdict(
                        unproven,
                        updated.copy(restartMarker = restartMarker),
                        "the $kind's BSSID $currentBssid is tracked from now on; it has to come back after a restart"
                    )
                }
                if (!acrossRestart && stability == stable) {
                    return NetworkVerdict(
                        unproven,
                        updated,
                        "same address $address, but not yet seen across a restart, which is when tethering picks a new one"
                    )
                }
                // Otherwise the given stability stands, the record is updated and no message is
                // given.
                return NetworkVerdict(stability, updated, null)
            }
            // A different address or password hash produces a fresh unconfirmed record and a
            // CHANGED verdict.
            val what = if (oldAddress != address) "its address moved from $oldAddress to $address" else "its password changed"
            return NetworkVerdict(
                if (stability != stable && stability != unproven) stability else changed,
                KnownNetwork(address, passwordHash, restartMarker, false, currentBssid),
                "the $kind came back but $what, and the phone would keep the old one"
            )
        }

        /** Lowest dpi that keeps the canvas at least 748 x 450 dp. */
        @JvmStatic
        fun floorDpi(width: Int, height: Int): Int {
            // Takes the smaller of the two limits. Example: 1280x720 gives 273 and 256, so 256.
            return minOf(width * 160 / 748, height * 160 / 450)
        }

        @JvmStatic
        fun linkState(connected: Boolean?): AdapterPresence {
            // null means the link state could not be read, which is different from no link.
            return when (connected) {
                true -> AdapterPresence.CONNECTED
                false -> AdapterPresence.ABSENT
                null -> AdapterPresence.UNREADABLE
            }
        }

        @JvmStatic
        fun oriented(width: Int, height: Int, portrait: Boolean): Pair<Int, Int> {
            // Swaps width and height when the destination's orientation differs from the requested
            // one. Example: 1280x720 asked for portrait gives 720x1280.
            if (height > width == portrait) {
                return Pair(width, height)
            }
            return Pair(height, width)
        }
    }
}
