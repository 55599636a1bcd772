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
import kotlinx.coroutines.Dispatchers

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.ParcelFileDescriptor
import java.util.concurrent.ConcurrentHashMap
import java.io.InputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NearbyClient(@JvmField val context: Context, @JvmField val scope: CoroutineScope, val tunnelHandler: UpTask) {

    /** Guards the discovery flag, the target and the endpoint while they change together. */
    @JvmField val lock = Any()
    @JvmField @Volatile var discovering = false
    /** Name of the phone that a reconnect looks for, and the request that asked for it. */
    @JvmField @Volatile var targetName: String? = null
    @JvmField @Volatile var targetRequestId: Long = 0

    @JvmField val sessionGuard = SwitchDelegate(2, false)
    /**
     * The shared state is looked up by ClassKey under a class-wide lock, so clients with equal
     * keys get the same SharedClientState, and only the first of them creates it.
     */
    @JvmField val client = NearbyClientImpl(context).also { created ->
        // one shared state per client key
        created.shared = synchronized(SharedClientState::class.java) {
            val key = ClassKey(created)
            val instances = SharedClientState.instances
            if (!instances.containsKey(key)) {
                instances.put(key, SharedClientState())
            }
            instances.getOrDefault(key, null) as SharedClientState?
        }
    }
    @JvmField val serviceId = "com.example.openhu"
    /** Nearby's P2P_POINT_TO_POINT strategy: connection type 1, topology 1. */
    @JvmField val strategy = VersionInfo(1, 1)

    @JvmField var running = false
    @JvmField var handoffJob: Job? = null
    @JvmField var token: Any? = null
    @JvmField var connecting = false
    @JvmField var remoteName: String? = null
    @JvmField var lastChangeAt: Long = 0

    /** Endpoint that a reconnect waits for, and endpoints found but not yet asked for a connection. */
    @JvmField @Volatile var pendingEndpoint: String? = null
    @JvmField val pendingEndpoints: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Its delegate is the connection request under way. */
    @JvmField val roleAdapter = MultiRoleAdapter(null, 20)

    @JvmField var connectJob: Job? = null
    @JvmField @Volatile var tunnel: NearbySocket? = null
    @JvmField @Volatile var endpointId: String? = null
    @JvmField @Volatile var pipes: Array<ParcelFileDescriptor>? = null
    @JvmField var upgradeJob: Job? = null
    /**
     * Holds an inbound stream that arrived before any tunnel existed; startTunnelIfReady attaches
     * it to the new channel and then clears it.
     */
    @JvmField @Volatile var pendingStream: InputStream? = null
    /**
     * Last reported quality for each endpoint id; the tunnel starts only when the tracked
     * endpoint's entry is 3, which qualityName labels HIGH.
     */
    @JvmField val bandwidthQuality = ConcurrentHashMap<String, Int>()
    @JvmField val settings = AppSettings(context)
    @JvmField val prefs = settings.prefs
    /** The pending auto-reconnect retry: its token, when it was scheduled, and its task. Only the latest retry runs. */
    @JvmField @Volatile var retryToken: Any? = null
    @JvmField @Volatile var retryStamp: Long = 0
    @JvmField @Volatile var retryTask: Any? = null
    @JvmField @Volatile var networkHandle: Long? = null
    /** What the last bandwidth upgrade reported (its upgraded medium), null before any. */
    @JvmField @Volatile var upgradeInfo: UpgradeInfo? = null

    internal fun startTunnelIfReady(endpointId: String, session: SearchResult) {
        // This acts only for the endpoint being tracked, and later calls do nothing while tunnel
        // stays set.
        if (this.endpointId == endpointId && tunnel == null) {
            val quality = bandwidthQuality[endpointId]
            if (quality != null && quality == 3) {
                AppLog.info("NearbyManager: Wi-Fi Bandwidth Upgrade successful (Quality: HIGH). Initiating stream tunnel...")
                WifiDirectState.advanceState(ConnectStage.CONNECTED)
                // The upgrade job is cancelled and dropped now that the upgrade has reported HIGH.
                upgradeJob?.cancel(null)
                upgradeJob = null
                val channel = NearbySocket()
                tunnel = channel
                val early = pendingStream
                if (early != null) {
                    AppLog.info("NearbyManager: Attaching the inbound STREAM that arrived before the socket existed.")
                    channel.attach(early)
                    pendingStream = null
                }
                // The head unit's side of the tunnel goes to the phone as a stream payload.
                client.sendStream(endpointId, channel.open())
                // The handoff runs on a background coroutine kept in handoffJob, so this call
                // returns at once.
                handoffJob = scope.launch(Dispatchers.IO) {
                    handOverTunnel(session, channel, EndpointRequest(endpointId))
                }
            }
        }
    }

    /**
     * A connection event that DispatchNode relays for the request under way: 3 initiated (the
     * connection is accepted, its payloads going to a new tunnel session), 4 the result, 5 a
     * bandwidth report.
     */
    fun onConnectionEvent(endpointId: String, event: Any?, kind: Int) {
        when (kind) {
            3 -> {
                val initiated = event as RequestRecord
                AppLog.info("NearbyManager: Connection initiated with $endpointId (${initiated.name}, token ${initiated.token}). Accepting...")
                remoteName = initiated.name
                val session = SearchResult(endpointId)
                synchronized(sessionGuard) { sessionGuard.content = session }
                client.accept(endpointId, PayloadListenerStub(CallbackHolder(sessionGuard.worker, NearbyManagerRef(this, session, roleAdapter.delegate))))
            }
            4 -> {
                val status = (event as ProxyAdapter).target as com.google.android.gms.common.api.Status
                connecting = false
                val session = sessionGuard.content as SearchResult? ?: return
                if (status.statusCode > 0) {
                    AppLog.warn("NearbyManager: Connection to $endpointId failed (status ${status.statusCode})")
                    retire(session)
                    return
                }
                AppLog.info("NearbyManager: CONNECTED to $endpointId. Waiting for the Wi-Fi bandwidth upgrade...")
                this.endpointId = endpointId
                lastChangeAt = System.currentTimeMillis()
                networkHandle = activeNetworkHandle()
                client.addEndpoint(endpointId)
                startTunnelIfReady(endpointId, session)
            }
            else -> {
                val quality = (event as MaxEndTracker).quality
                AppLog.info("NearbyManager: Bandwidth for $endpointId is now ${qualityName(quality)}")
                bandwidthQuality[endpointId] = quality
                startTunnelIfReady(endpointId, sessionGuard.content as SearchResult? ?: return)
            }
        }
    }

    fun connect(endpointId: String) {
        sessionGuard.submit(ConditionSupplier(28, this, endpointId))
    }

    /**
     * Runs work for an endpoint on the session guard, but only while the tunnel session it was
     * registered for is still the current one; false when the work is refused.
     */
    fun post(tunnelId: Any?, endpointId: String, work: () -> Any?): Boolean {
        synchronized(sessionGuard) {
            if (sessionGuard.content !== tunnelId) {
                AppLog.warn("NearbyManager: work for $endpointId from a retired tunnel dropped")
                return false
            }
        }
        sessionGuard.submit(work)
        return true
    }

    fun postSwitch() {
        sessionGuard.submit(SwitchTask(this, 20))
    }

    fun clearSession() {
        val onCleared = DispatchLambda(this, 22)
        synchronized(sessionGuard) {
            // The session is taken and content is nulled under the lock before onCleared gets it,
            // so the action receives the removed session, or null if none was set.
            val current = sessionGuard.content as SearchResult?
            sessionGuard.content = null
            onCleared.invoke(current)
        }
    }

    fun retire(session: SearchResult) {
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

    /** Stops looking for phones; the endpoints found so far stay until a caller clears them. */
    fun stopDiscovery() {
        discovering = false
        client.send(1, "stopDiscovery")
    }

    /** Drops every connected endpoint and closes the tunnel, so a later connect starts clean. */
    fun disconnect() {
        for (id in client.connectedEndpoints()) client.cancel(id)
        endpointId = null
        bandwidthQuality.clear()
        tunnel?.close()
        tunnel = null
    }

    suspend fun handOverTunnel(session: SearchResult, channel: NearbySocket, request: EndpointRequest) {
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

        val connectionState = HeadUnitUtils.stateOf(null)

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
