/*
 * Tracks Bluetooth status for the AA handoff by querying a bound system service through raw Binder
 * transactions and by recording manufacturer status broadcasts. Two guards share the state. lock
 * covers the address fields, the pending waiter and the closed flag in synchronized blocks. mutex
 * serializes suspending status queries, so awaitWatchedAddress and requestWake never run Binder
 * reads at the same time. Every read goes through getStatusBinder and transactAndRead, which check
 * expiry, closure and binder identity again around each transaction.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock

import java.io.Closeable
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class BluetoothStatusObserver(
    context: Context,
    val onStart: ActionCallback,
    val onStop: ActionCallback
) : Closeable {

    @JvmField val appContext = context.applicationContext
    @JvmField val context: Context = context.applicationContext
    /** Moves on at every change of the phone or its reports, so a reader can tell that the state changed meanwhile. */
    @JvmField val stateClock = java.util.concurrent.atomic.AtomicLong()
    @JvmField val dispatcher = SocketClosure(11)
    @JvmField val reportTracker = SizeLimitedCache()
    /**
     * The channel is conflated, so a slow receiver only ever sees the latest report.
     */
    val eventChannel = Channel<WifiControlEvent.BluetoothReport>(Channel.CONFLATED)
    @JvmField val pendingResult = CompletableDeferred<Any?>()
    /** Told when the status service's binding fails for good (the error, and whether a retry is planned). */
    @JvmField var failureListener = FailureListener { error, _ -> Log4.r("NativeAA: [HCT] ${error.message}") }
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val connectionCallback = BluetoothStatusServiceConnection(this)
    @JvmField val timeoutTask = EventDispatchReceiver(this, 3)
    /** The phone named by the last report; a report naming another phone is rejected. */
    @JvmField var lastPhoneMac: String? = null

    @JvmField val lock = Any()
    val mutex = Mutex()

    @Volatile
    @JvmField var closed = false

    @Volatile
    @JvmField var serviceBinder: IBinder? = null

    @Volatile
    var pendingRequest: CompletableDeferred<Any?>? = null

    @Volatile
    var manufacturerReport = "no manufacturer report"

    @Volatile
    var reportTimeMs: Long? = null

    @JvmField var reportRequested = false
    @JvmField var handoffStarted = false

    @Volatile
    @JvmField var connectedAddress: String? = null

    @Volatile
    var phoneAddress: String? = null

    /**
     * Closing is idempotent. The flag, binder and pending state are cleared under lock, so readers
     * see closed before reset fires onStop. The rest of the teardown runs on the main looper:
     * directly if the caller is already there, otherwise posted.
     */
    override fun close() {
        synchronized(lock) {
            if (closed) {
                return
            }
            closed = true
            serviceBinder = null
            pendingResult.cancel(null)
            reset()
            eventChannel.close(null)
        }
        val teardown = DismissRunnable(this, 0)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            teardown.run()
        } else mainHandler.post(teardown)
    }

    /** A report that is malformed or for another phone: it is logged and goes no further. */
    fun rejectReport() {
        Log4.i("NativeAA: [HCT] report rejected ($manufacturerReport)")
    }

    /**
     * Only one report waiter exists at a time: creating a new one cancels the previous one, and
     * after close this fails with IllegalStateException.
     */
    fun newReportWaiter(): CompletableDeferred<Any?> = synchronized(lock) {
        check(!closed)
        pendingRequest?.cancel(null)
        CompletableDeferred<Any?>().also { pendingRequest = it }
    }

    /**
     * Clears everything tied to the current phone. It is called on a phone change and on close,
     * and onStop runs while lock is held.
     */
    fun reset() = synchronized(lock) {
        stateClock.incrementAndGet()
        reportTracker.evictAll()
        phoneAddress = null
        connectedAddress = null
        pendingRequest?.cancel(null)
        pendingRequest = null
        onStop()
    }

    /**
     * A report recorded at 5000 ms, read when the clock shows 7500 ms, gives
     * "lastReportAgeMs=2500;" followed by the last summary. Before any report the age reads
     * "none".
     */
    fun describeReportAge() =
        "lastReportAgeMs=${reportTimeMs?.let { SystemClock.elapsedRealtime() - it } ?: "none"}; $manufacturerReport"

    /**
     * Holding mutex keeps this query from overlapping the Binder reads of a wake request.
     */
    suspend fun awaitWatchedAddress(event: AaEvent): String = mutex.withLock {
        BinderCallRunner.awaitBluetoothStatus(DispatchCallback2(17, this, event)) as String
    }

    suspend fun requestWake(
        phone: String?,
        writeDone: Boolean,
        forceResetSocket: ConditionSupplier
    ): RequestOutcome {
        // These guards run without the mutex, and an address that fails to normalize counts as no
        // target.
        if (closed) return RequestOutcome.CLOSED
        if (phone == null) return RequestOutcome.NO_TARGET
        val target = CarProtocolUtils.normalizeBluetoothAddress(phone) ?: return RequestOutcome.NO_TARGET
        if (serviceBinder == null) return RequestOutcome.SERVICE_UNAVAILABLE
        val sentAtomically = AtomicBoolean(false)
        return try {
            mutex.withLock {
                BinderCallRunner.awaitBluetoothStatus(
                    HctWakeResolver(
                        this, target, writeDone, forceResetSocket,
                        sentAtomically
                    )
                ) as RequestOutcome
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation is not turned into an
            // outcome.
            throw e
        } catch (e: Exception) {
            Log4.r("NativeAA: [HCT] wake result uncertain: ${e.message}")
            // If the resolver set the flag before the failure, the request may already have gone
            // out, so the result is reported as unconfirmed rather than unknown.
            if (sentAtomically.get()) RequestOutcome.SUBMISSION_UNCONFIRMED else RequestOutcome.UNKNOWN_STATE
        }
    }

    /**
     * first only changes the order of the two transactions: 11 then 2, instead of 2 then 11. The
     * snapshot always takes the int from transaction 2 and the long from transaction 11.
     */
    fun readStatus(request: HctWakeRequest, binder: IBinder, first: Boolean): PeerSnapshot = if (
        first
    ) {
        val longValue = (transactAndRead(request, binder, 11, 8, SessionCallbacks(12)) as Number).toLong()
        PeerSnapshot(
            (transactAndRead(request, binder, 2, 4, SessionCallbacks(13)) as Number).toInt(),
            longValue
        )
    } else PeerSnapshot(
        (transactAndRead(request, binder, 2, 4, SessionCallbacks(14)) as Number).toInt(),
        (transactAndRead(request, binder, 11, 8, SessionCallbacks(15)) as Number).toLong()
    )

    fun transactAndRead(
        request: HctWakeRequest, binder: IBinder, code: Int,
        maxResultBytes: Int,
        requiredLength: (Parcel) -> Any?
    ): Any? {
        // Binder transact blocks, so reads are refused on the main looper with
        // IllegalStateException.
        check(Looper.myLooper() != Looper.getMainLooper()) { "HCT Binder reads must not block main" }
        request.checkNotExpired()
        if (closed || (serviceBinder !== binder)) throw IOException("HCT: Bluetooth status service changed")
        val data = Parcel.obtain(); val reply = Parcel.obtain()
        return try {
            data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf")
            if (!binder.transact(code, data, reply, 0)) throw IOException("HCT: unsupported status getter")
            request.checkNotExpired()
            // These checks are repeated after the call because the observer may have closed, or
            // the binder been replaced, while it blocked.
            if (closed || serviceBinder !== binder) throw IOException("HCT: Bluetooth status service changed")
            // A reply needs at least the 4-byte exception header; readException then throws any
            // exception the service reported.
            if (reply.dataAvail() < 4) throw IOException("HCT: empty status reply")
            reply.readException()
            // For transaction 2 with 4 bytes expected, an 8-byte reply leaves 4 bytes after the
            // header. The parser reads one int and 0 bytes remain. Any leftover byte fails the
            // layout check.
            if (reply.dataAvail() < maxResultBytes) throw IOException("HCT: truncated status reply")
            requiredLength(reply).also {
                if (reply.dataAvail() != 0) throw IOException("HCT: unexpected status reply layout")
            }
        } finally {
            // Both parcels go back to the pool on every path, including each exception above.
            reply.recycle(); data.recycle()
        }
    }

    fun getStatusBinder(request: HctWakeRequest): IBinder {
        request.checkNotExpired()
        if (closed) throw IOException("HCT: observer is closed")
        val binder = serviceBinder ?: throw IOException("HCT: Bluetooth status service is not connected")
        // interfaceDescriptor is itself a Binder call, which is why expiry is checked again after
        // it.
        val descriptor = binder.interfaceDescriptor
        if (descriptor != "android.microntek.mtcser.BTServiceInf") {
            throw IOException("HCT: unsupported Bluetooth status interface")
        }
        request.checkNotExpired()
        return binder
    }

    fun interface FailureListener {
        fun onFailure(error: IOException, retrying: Boolean)
    }

    companion object {
        @JvmField
        val BLUETOOTH_SERVICE = ComponentName(
            "android.microntek.mtcser", "android.microntek.mtcser.BlueToothService"
        )

        /** The built-in Bluetooth serial service's probe (ProfileInstallerAdapter and the HCT start ask it). */
        @JvmField
        val serialProbe = SerialServiceProbe()

        @JvmField
        val probe = serialProbe

        @JvmStatic
        fun recordReport(observer: BluetoothStatusObserver, intent: Intent) {
            // This is true only when the extra is present and its list holds the marker string; a
            // null list gives false.
            val audioUuids =
                intent.hasExtra("phone_uuids")
                        && intent.getStringArrayListExtra(
                    "phone_uuids"
                )?.contains("WIRELESS-ANDROID-AUTO-AA") == true
            // An absent extra shows as "missing" rather than -1, so a missing field stays distinct
            // from a reported -1. standalone is true only when the extras hold that single key.
            val summary = "hfp=${
                if (intent.hasExtra("connect_state")) intent.getIntExtra(
                    "connect_state", -1
                ) else "missing"
            }, spp=${
                if (intent.hasExtra("spp_state")) intent.getIntExtra(
                    "spp_state", -1
                ) else "missing"
            }, aa=${if (intent.hasExtra("phone_uuids")) audioUuids else "missing"}, phoneField=${intent.hasExtra("phone_mac")}, connectedField=${intent.hasExtra("connected_mac")}, standalone=${
                intent.extras?.keySet() == setOf("phone_uuids")
            }"
            // The summary is logged only when it changes, but the timestamp is refreshed for every
            // report.
            if (summary != observer.manufacturerReport) Log4.i("NativeAA: [HCT] manufacturer report: $summary")
            observer.manufacturerReport = summary
            observer.reportTimeMs = SystemClock.elapsedRealtime()
            observer.stateClock.incrementAndGet()
        }
    }
}
