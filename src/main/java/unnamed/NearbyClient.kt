/*
 * Keeps the state of one nearby connection and turns it into a stream tunnel once the bandwidth
 * upgrade reports quality 3. Connect and switch requests are submitted to sessionGuard, whose
 * content holds the current ConnectionSession; clearSession and retire both lock that object. When
 * the tracked endpoint reaches quality 3 and has no tunnel yet, startTunnelIfReady builds a
 * SessionChannel, attaches any stream that came early and hands the channel over on a background
 * coroutine. A handoff that fails or is superseded retires its session.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.ParcelFileDescriptor
import java.util.concurrent.ConcurrentHashMap
import java.io.InputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NearbyClient(val context: Context, val scope: CoroutineScope, val tunnelHandler: UpTask) {

    val sessionGuard = SwitchDelegate(2, false)
    /**
     * The shared state is looked up by ClientKey under a class-wide lock, so registries with equal
     * keys get the same SharedClientState, and only the first of them creates it.
     */
    val registry = ConnectionRegistry(context).also { created ->
        // one shared state per client key
        created.shared = synchronized(SharedClientState::class.java) {
            val key = ClientKey(created)
            val instances = SharedClientState.instances
            if (!instances.containsKey(key)) {
                instances.put(key, SharedClientState())
            }
            instances.getOrDefault(key, null) as SharedClientState?
        }
    }
    val serviceId = "com.example.openhu"
    val handoff = HandoffResult.DEFAULT

    var running = false
    var handoffJob: Job? = null
    var token: Any? = null
    var connecting = false
    var remoteName: String? = null
    var lastChangeAt: Long = 0

    var connectJob: Job? = null
    @Volatile var tunnel: SessionChannel? = null
    @Volatile var endpointId: String? = null
    @Volatile var pipes: Array<ParcelFileDescriptor>? = null
    var upgradeJob: Job? = null
    /**
     * Holds an inbound stream that arrived before any tunnel existed; startTunnelIfReady attaches
     * it to the new channel and then clears it.
     */
    @Volatile var pendingStream: InputStream? = null
    /**
     * Last reported quality for each endpoint id; the tunnel starts only when the tracked
     * endpoint's entry is 3, which qualityName labels HIGH.
     */
    val bandwidthQuality = ConcurrentHashMap<String, Int>()
    val prefs = WeChatPrefs(context)
    @Volatile var networkHandle: Long? = null

    internal fun startTunnelIfReady(endpointId: String, session: Job) {
        // This acts only for the endpoint being tracked, and later calls do nothing while tunnel
        // stays set.
        if (this.endpointId == endpointId && tunnel == null) {
            val quality = bandwidthQuality[endpointId]
            if (quality != null && quality == 3) {
                AppLog.info("NearbyManager: Wi-Fi Bandwidth Upgrade successful (Quality: HIGH). Initiating stream tunnel...")
                LinkStatus.update(LinkPhase.PHONE_JOINING)
                // The upgrade job is cancelled and dropped now that the upgrade has reported HIGH.
                upgradeJob?.cancel(null)
                upgradeJob = null
                val channel = SessionChannel()
                tunnel = channel
                val early = pendingStream
                if (early != null) {
                    AppLog.info("NearbyManager: Attaching the inbound STREAM that arrived before the socket existed.")
                    channel.attach(early)
                    pendingStream = null
                }
                // The handoff runs on a background coroutine kept in handoffJob, so this call
                // returns at once.
                handoffJob = scope.launch(AppDispatchers.background) {
                    handOverTunnel(session, channel, TunnelRequest(endpointId))
                }
            }
        }
    }

    fun connect(endpointId: String) {
        sessionGuard.submit(ConnectionTask(28, this, endpointId))
    }

    fun postSwitch() {
        sessionGuard.submit(SwitchTask(this, 20))
    }

    fun clearSession() {
        val onCleared = SessionAction(this, 22)
        synchronized(sessionGuard) {
            // The session is taken and content is nulled under the lock before onCleared gets it,
            // so the action receives the removed session, or null if none was set.
            val current = sessionGuard.content as Job?
            sessionGuard.content = null
            onCleared.invoke(current)
        }
    }

    fun retire(session: Job) {
        val id = session.id
        synchronized(sessionGuard) {
            // The identity check clears only the session still held, so retiring an older attempt
            // leaves a newer session alone; clearSession locks sessionGuard again, which reentrant
            // JVM monitors allow.
            if (sessionGuard.content === session && session.id == id) {
                clearSession()
            }
        }
    }

    fun activeNetworkHandle(): Long? {
        // Returns null below API 23 or when any step fails; with no active network, the safe calls
        // also give null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                return cm?.activeNetwork?.networkHandle
            } catch (_: Exception) {
                // Best effort
            }
        }
        return null
    }

    suspend fun handOverTunnel(session: Job, channel: SessionChannel, request: TunnelRequest) {
        try {
            tunnelHandler.handOver(channel, request)
        } catch (superseded: HandoffSupersededException) {
            retire(session)
            AppLog.info("NearbyManager: tunnel handoff superseded; retired its attempt")
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (e: Exception) {
            AppLog.error("NearbyManager: Failed to hand over stream tunnel", e)
            retire(session)
        }
    }

    companion object {
        /** The endpoints the last discovery found; the nearby-device dialog shows them. */
        @JvmField
        val endpoints: kotlinx.coroutines.flow.MutableStateFlow<List<DiscoveredEndpoint>> =
            kotlinx.coroutines.flow.MutableStateFlow(emptyList())

        val connectionState = HeadUnitUtils.stateOf(StateDefaults.EMPTY)

        val sharedState = connectionState
        /**
         * Turns a quality code into a log label: null means no report, and codes outside 0 to 3
         * keep their number, for example 7 gives unknown(7).
         */
        internal fun qualityName(quality: Int?): String {
            return when (quality) {
                1 -> "LOW"
                2 -> "MEDIUM"
                3 -> "HIGH"
                0 -> "UNKNOWN"
                null -> "none reported"
                else -> "unknown($quality)"
            }
        }
    }
}
