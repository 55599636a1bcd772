/*
 * The state behind one Android Auto connection at a time: it starts the transport over a socket
 * or the USB link, publishes the session state (connecting, connected, disconnected...) in its
 * state flow, hands the phone's video to the app's VideoDecoder, its second video stream to the
 * second-screen output (SecondScreenManager) (its audio plays through the transport's AudioDecoder channels), hands the now-playing track to the media session (AlbumArtDecodeCoroutine), and keeps the flags that stop, pause or end a session. The handshake, connect and
 * disconnect tasks read and write its fields under lock.
 */
package unnamed;

import android.content.Context;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import com.evtavan.openheadunit.aap.protocol.proto.Control;
import com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ProjectionSession implements AapTransport.Listener {
    /** Set by the user stopping projection; the next disconnect counts as a user exit. */
    public static volatile boolean userStopped;

    public final Context context;
    /** The app's parts that the handshake (HandshakeSuspend) hands to the transport it makes. */
    public final com.evtavan.openheadunit.App app;
    public final AudioDecoder audioDecoder;
    public final VideoDecoder videoDecoder;
    public final AppSettings settings;
    /** The service's notification, handed in as the service starts. */
    public volatile com.evtavan.openheadunit.main.BackgroundNotification notification;
    /** The session's lock; a claim (ConnectAction) puts a fresh one in place. */
    public volatile Object lock = new Object();
    public final CoroutineScope scope;
    /** The session state: a ProjectionEventSource, Disconnected until a link comes up. */
    public final MutableStateFlow<Object> state;
    public final MutableStateFlow<Object> connectionState;
    public final MutableStateFlow<Object> sessionState;
    public Job serviceJob;
    public volatile AapTransport transport;
    public volatile AapTransport activeTransport;
    /** The running session's input side, made when a socket claims the session (createChannel); null while no session runs. */
    public volatile ProjectionChannel channel;
    public volatile Closeable link;
    /** The running session's link, as the claim (ConnectAction) checks that none is up; null between sessions. */
    public volatile Closeable connection;
    /** The socket that claimed the session (ConnectAction) until its session ends. */
    public volatile Releasable activeReleasable;
    /** The claim's pair (ConnectAction), then the handshake's stream with its SessionLink (HandshakeSuspend). */
    public volatile Object pendingPair;
    /** A failure kept for the next attempt; a handshake that succeeds clears it. */
    public volatile Object pendingFailure;
    /** The listener that the handshake gives the transport it makes: this session. */
    public final AapTransport.Listener transportCallback = this;
    public Object sessionToken;
    public Object stopToken;
    public volatile boolean active;
    public volatile boolean paused;
    public volatile boolean stopped;
    public volatile boolean stopping;
    public volatile boolean ended;
    public boolean handshakeStarted;
    public boolean sessionActive;
    public int attempts;
    public String peerInfo;
    /** The handshake's stream (USB or Wi-Fi) while one runs. */
    public volatile StreamSource handshake;
    /** A disconnect prepared before the transport reports its end; carried into the published state. */
    public Object stagedDisconnect;
    /** How the last connection ended; AapTeardownCoroutine drops out once a newer end replaced it (by identity). */
    public final MutableStateFlow<Disconnected> lastDisconnect = StateFlowKt.MutableStateFlow(null);
    public String linkInfo;
    public volatile NavigationStatus.NextTurnDetail nextTurn;
    public volatile NavigationStatus.NextTurnDistanceEvent nextTurnDistance;
    /** The attached USB device's facts, as ConditionSupplier kind 15 stores them. */
    public volatile UsbAttachmentInfo usbState;
    /** Hands a stopped run's flag to the link's socket closure, if one is set. */
    public volatile kotlin.jvm.functions.Function1 closure;
    /** Told of USB handshake outcomes and of the transport's disconnects (an AapServiceCallback). */
    public volatile kotlin.jvm.functions.Function1 callback;
    /** Told how a handshake ended ("handshake_failed", "peer_silent"), an AapServiceCallback. */
    public volatile kotlin.jvm.functions.Function1 completionCallback;
    /**
     * The remote side whose state AapServiceTasksCoroutine collects (AapServiceCollector mode 1),
     * and the loop that it runs on the IO dispatcher: no file describes either, so the state stays
     * null and the loop returns at once.
     */
    public final Remote remote = new Remote();

    public static final class Remote {
        public final MutableStateFlow<Object> state = StateFlowKt.MutableStateFlow(null);
    }

    public void loop() {
    }

    public ProjectionSession(Context context, ServiceContainer container) {
        this.context = context;
        this.app = com.evtavan.openheadunit.App.from(context);
        this.audioDecoder = container.audioDecoder;
        this.videoDecoder = container.videoDecoder;
        this.settings = container.settings;
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
        // No link has ended yet: no reason, no end.
        this.state = StateFlowKt.MutableStateFlow(new Disconnected(false, false, null, null, 0L, false, false, null, null, false, null, null, 0));
        this.connectionState = this.state;
        this.sessionState = this.state;
    }

    public static void notifyUserStop() {
        userStopped = true;
    }

    public Object getSessionToken() {
        synchronized (this.lock) {
            return this.sessionToken;
        }
    }

    public void setSessionActive(boolean active) {
        this.sessionActive = active;
    }

    /** True while a transport is up. */
    public boolean isActive() {
        AapTransport t = this.transport;
        return t != null && !t.closed;
    }

    /** True when a transport was live and closed without the user asking. */
    public boolean isConnectionLost() {
        AapTransport t = this.transport;
        return t != null && t.closed && !t.closedByUser;
    }

    /** One line for logs and the disconnect report. */
    public String statusSummary() {
        return "state=" + this.state.getValue() + " active=" + this.active + " attempts=" + this.attempts
                + " stopped=" + this.stopped + " ended=" + this.ended;
    }

    /** Sends a key press or release to the phone over the live transport. */
    public void sendKeyEvent(int keyCode, boolean down, Long downTime, String source) {
        AapTransport t = this.transport;
        if (t != null) {
            t.sendKey(keyCode, down, downTime != null ? downTime : android.os.SystemClock.uptimeMillis());
        }
    }

    /** Dials a phone that waits for the head unit (wireless helper or self mode) and runs the session. */
    public boolean connect(String host, int port) {
        if (isActive()) {
            AppLog.warn("ProjectionSession: a session is already running; " + host + ":" + port + " refused");
            return false;
        }
        this.state.setValue(ConnectingState.INSTANCE);
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 5000);
            socket.setTcpNoDelay(true);
            return start(socket.getInputStream(), socket.getOutputStream(), socket, host + ":" + port);
        } catch (IOException e) {
            AppLog.warn("ProjectionSession: could not connect to " + host + ":" + port + ": " + e.getMessage());
            closeQuietly(socket);
            // The state is the error that the dial gave ("Connection failed: ...").
            new ConditionSupplier(16, this, e).invoke();
            return false;
        }
    }

    /** The connect under way (ConnectionOpener): its token and "host:port" target, or null. */
    public volatile kotlin.Pair<Object, String> pendingConnection;

    /** Begins a connect to target unless a session is already up: the token to finish it with, or null. */
    public Object beginConnect(ConnectSource source, String target, Object restart) {
        if (isConnected()) {
            AppLog.info("CommManager: " + target + " not dialled; a session is already up");
            return null;
        }
        AppLog.info("CommManager: connecting to " + target + " (" + source + ")");
        return new Object();
    }

    public void finishConnect(Object token) {
        kotlin.Pair<Object, String> pending = pendingConnection;
        if (pending != null && pending.getFirst() == token) {
            pendingConnection = null;
        }
    }

    public boolean dial(String host, int port, Object restart) {
        return connect(host, port);
    }

    public boolean adoptSocket(Socket socket, ConnectSource source, kotlin.Pair<String, Integer> target, Object restart) {
        return attachSocket(socket, source, target);
    }

    /** Runs the session over a socket already connected to the phone (an accepted client). */
    public boolean attachSocket(Socket socket) {
        return attachSocket(socket, null, null);
    }

    /**
     * Runs the session over a connected socket, such as one that discovery held for this target:
     * the socket, as a Releasable (DeferredAction kind 2), claims the session (ConnectAction) from
     * the state seen now, which must be a Disconnected or an ErrorResult, with no socket or link
     * up; an unclaimed socket is released (SessionCallbacks kind 0). Then the handshake runs.
     */
    public boolean attachSocket(Socket socket, Object source, kotlin.Pair<String, Integer> target) {
        String label = target != null ? target.getFirst() + ":" + target.getSecond() : "wireless " + socket.getInetAddress();
        ValueHolder4 seen = new ValueHolder4();
        seen.value = this.state.getValue();
        Releasable releasable = (Releasable) new DeferredAction(socket, this, target, 2).invoke();
        boolean claimed;
        synchronized (this.lock) {
            claimed = (Boolean) new ConnectAction(socket, this, seen, null, null).invoke(releasable);
        }
        if (!claimed) {
            AppLog.warn("ProjectionSession: a session is already running; " + label + " refused");
            new SessionCallbacks(0).invoke(releasable);
            return false;
        }
        return runHandshake(releasable, label);
    }

    /** The claimed socket's input side (ConnectAction): its transport is joined once the handshake is done. */
    public static ProjectionChannel createChannel(Socket socket) {
        try {
            socket.setTcpNoDelay(true);
        } catch (IOException e) {
            AppLog.warn("ProjectionSession: no TCP_NODELAY on " + socket.getInetAddress() + ": " + e.getMessage());
        }
        return new ProjectionChannel(null);
    }

    /**
     * Runs the session over a link that is already up (a dialled socket, the USB accessory link or
     * a Nearby tunnel's streams), unless one runs: the handshake follows.
     */
    public boolean start(InputStream in, OutputStream out, Closeable link, String label) {
        synchronized (this.lock) {
            AapTransport old = this.transport;
            if (old != null && !old.closed) {
                AppLog.warn("ProjectionSession: a session is already running; " + label + " refused");
                closeQuietly(link);
                return false;
            }
        }
        // The USB accessory link is its own StreamSource; a dialled socket or a tunnel's streams go as a Releasable.
        StreamSource source = link instanceof StreamSource ? (StreamSource) link
                : link instanceof Socket ? new Releasable((Socket) link, this.transport, false) : new Releasable(in, out, link);
        return runHandshake(source, label);
    }

    /**
     * Runs the handshake over a link (HandshakeSuspend: it makes the transport, runs it and settles
     * the state on ReadyState, or on an ErrorResult with the link closed). On success the session
     * takes the transport, its input channel and the link, and the transport's reader starts.
     */
    private boolean runHandshake(StreamSource source, String label) {
        synchronized (this.lock) {
            this.stopped = false;
            this.ended = false;
            this.handshake = source;
            // A transport whose link has ended is not reused.
            if (this.activeTransport != null && this.activeTransport.closed) {
                this.activeTransport = null;
            }
        }
        this.linkInfo = label;
        this.state.setValue(ConnectingState.INSTANCE);
        new HandshakeSuspend(this, null).invokeSuspend(kotlin.Unit.INSTANCE);
        AapTransport t = this.activeTransport;
        if (t == null || !(this.state.getValue() instanceof ReadyState)) {
            return false;
        }
        // The link is up with its transport, whose link kind the service's link-up rules read
        // (the dummy VPN for a wireless link); then the session is ready again.
        this.state.setValue(ConnectedStateMarker.INSTANCE);
        this.state.setValue(ReadyState.INSTANCE);
        synchronized (this.lock) {
            this.generation++;
            this.transport = t;
            ProjectionChannel claimed = this.channel;
            if (claimed != null) {
                claimed.transport = t;
            } else {
                this.channel = new ProjectionChannel(t);
            }
            this.link = (Closeable) source;
            this.connection = this.link;
            this.active = true;
            this.playbackStatus = MediaPlayback.MediaPlaybackStatus.getDefaultInstance();
            openNavigationChannel(this.connectionHolder);
        }
        // The session is set up: its transport's reader starts (MessageHandler kind 0 reads while message 1 comes).
        t.readHandler.sendEmptyMessage(1);
        return true;
    }

    /** A handshake failed (HandshakeSuspend, under the lock): the attempt counts, and its transport and link go. */
    public static void onHandshakeFailed(ProjectionSession session, boolean peerSilent) {
        session.attempts++;
        AapTransport t = session.activeTransport;
        session.activeTransport = null;
        if (t != null) {
            t.release();
        }
        StreamSource source = session.handshake;
        if (source != null) {
            source.close();
        }
        session.activeReleasable = null;
        session.channel = null;
        session.active = false;
    }

    @Override
    public void onMessage(AapTransport t, int channel, int type, byte[] payload) {
        try {
            if (channel == AapTransport.CHANNEL_CONTROL && type == AapTransport.TYPE_SERVICE_DISCOVERY_RESPONSE) {
                return;
            }
            if (channel == AapTransport.CHANNEL_CONTROL && type == AapTransport.TYPE_SERVICE_DISCOVERY_REQUEST) {
                this.peerInfo = Control.ServiceDiscoveryRequest.parseFrom(payload).getDeviceName();
            } else if (channel == AapTransport.CHANNEL_CONTROL && type == TYPE_VOICE_SESSION_NOTIFICATION) {
                ProjectionChannel input = this.channel;
                if (input != null) {
                    input.assistantActive = Control.VoiceSessionNotification.parseFrom(payload).getStatus()
                            == Control.VoiceSessionNotification.VoiceSessionStatus.VOICE_SESSION_START;
                }
            } else if (channel == AapTransport.CHANNEL_VIDEO && type == AapTransport.TYPE_MEDIA_START) {
                this.state.setValue(Connected.INSTANCE);
                AapService service = AapService.instance;
                if (service != null) {
                    service.onProjectionStarted();
                }
            } else if (channel == AapTransport.CHANNEL_VIDEO
                    && (type == AapTransport.TYPE_MEDIA_DATA || type == AapTransport.TYPE_CODEC_DATA)) {
                // The access unit (after media data's 8-byte timestamp) goes to the decoder, in the codec the phone started.
                int offset = type == AapTransport.TYPE_MEDIA_DATA ? 8 : 0;
                VideoDecoder.queueFrame(ServiceContainer.from(this.context).videoDecoder, payload, offset, payload.length - offset,
                        t.videoConfig.codec != null ? t.videoConfig.codec : VideoCodec2.H264);
            } else if (channel == 14 && type == AapTransport.TYPE_MEDIA_START) {
                // The phone starts its second video stream: the output that Settings > Displays picked opens.
                SecondScreenManager.INSTANCE.start(com.evtavan.openheadunit.App.from(this.context),
                        ServiceContainer.from(this.context).settings, new DeferredAction3(t, 5000L, 1));
            } else if (channel == 14 && (type == AapTransport.TYPE_MEDIA_DATA || type == AapTransport.TYPE_CODEC_DATA)) {
                // Its access units go to that output, while it takes frames (as FunctionDispatcher id 0 hands them on).
                SecondScreenOutput output = SecondScreenManager.output;
                int offset = type == AapTransport.TYPE_MEDIA_DATA ? 8 : 0;
                if (output instanceof DataReceiver) {
                    ((DataReceiver) output).onFrame(offset, payload.length - offset, payload);
                }
            } else if (channel == AapTransport.CHANNEL_PLAYBACK && type == MEDIA_PLAYBACK_METADATA) {
                // The album art is decoded off the read thread, then the track is published.
                MediaPlayback.MediaMetaData metaData = MediaPlayback.MediaMetaData.parseFrom(payload);
                AapService service = AapService.instance;
                RunFlag flag = this.connectionHolder.runFlag;
                if (service != null) {
                    // The service's current track; MediaMetadataUpdate drops a decode that a newer one replaced.
                    service.mediaMetadata = metaData;
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> AlbumArtDecodeCoroutineKt.albumArtDecodeCoroutine(metaData, service, flag,
                                    scope, (kotlin.coroutines.Continuation<? super kotlin.Unit>) continuation));
                }
            } else if (channel == AapTransport.CHANNEL_PLAYBACK && type == MEDIA_PLAYBACK_STATUS) {
                // The phone's play state goes to the night overlay's pending event (DispatchCallback2
                // kind 1), whose handler keeps it as this session's last status.
                new DispatchCallback2(1, this.connectionHolder, (kotlin.jvm.functions.Function2<Object, Object, Object>) (status, flag) -> {
                    this.playbackStatus = (MediaPlayback.MediaPlaybackStatus) status;
                    return kotlin.Unit.INSTANCE;
                }).invoke(MediaPlayback.MediaPlaybackStatus.parseFrom(payload));
            } else if (channel == AapTransport.CHANNEL_NAVIGATION && type == NAV_NEXT_TURN) {
                this.nextTurn = NavigationStatus.NextTurnDetail.parseFrom(payload);
                AppLog.info("Navigation: " + this.nextTurn.getNextTurn() + " onto " + this.nextTurn.getRoad());
                this.navigation.nextTurnDetail = new NavigationValue(this.nextTurn, android.os.SystemClock.elapsedRealtime());
                publishNavigation();
            } else if (channel == AapTransport.CHANNEL_NAVIGATION && type == NAV_NEXT_TURN_DISTANCE) {
                this.nextTurnDistance = NavigationStatus.NextTurnDistanceEvent.parseFrom(payload);
                this.navigation.nextTurnDistance = new NavigationValue(this.nextTurnDistance, android.os.SystemClock.elapsedRealtime());
                publishNavigation();
            }
        } catch (IOException e) {
            AppLog.warn("ProjectionSession: bad message on channel " + channel + " type " + type + ": " + e.getMessage());
        }
    }

    /** Media playback channel: the now-playing track. */
    public static final int MEDIA_PLAYBACK_METADATA = 0x8003;
    /** Media playback channel: the phone's play state. */
    public static final int MEDIA_PLAYBACK_STATUS = 0x8001;
    /** The phone's last play state in this connection (a new connection starts from the default, not playing). */
    public volatile MediaPlayback.MediaPlaybackStatus playbackStatus = MediaPlayback.MediaPlaybackStatus.getDefaultInstance();
    /** This connection's run flag, cleared when it ends, so that a track still decoding is not shown after it. */
    public volatile ConnectionHolder connectionHolder = new ConnectionHolder();
    /** Counts the connections this session has begun; a check made for an older one sees another value. */
    public volatile long generation;

    /** The phone's navigation status as last received in this connection. */
    public NavigationSnapshot navigation = new NavigationSnapshot();

    /** Hands a copy of the navigation status to the connection's navigation channel (ConditionSupplier kind 2). */
    private void publishNavigation() {
        ChannelWrapper wrapper = (ChannelWrapper) this.connectionHolder.channel;
        if (wrapper != null) {
            new ConditionSupplier(wrapper, NavigationSnapshot.copy(this.navigation), 0).invoke();
        }
    }

    /**
     * Opens the connection's navigation channel: its updates go to the night overlay (DispatchLambda
     * kind 0, while this connection is the overlay's listener), the broadcasts and the notification.
     * The apps chosen for copies in Settings > Maps each get one.
     */
    private void openNavigationChannel(ConnectionHolder holder) {
        synchronized (holder.listenerHolder) {
            holder.listenerHolder.listener = holder.runFlag;
        }
        this.navigation = new NavigationSnapshot();
        AppSettings settings = ServiceContainer.from(this.context).settings;
        holder.channel = new ChannelWrapper(com.evtavan.openheadunit.App.from(this.context),
                settings, settings::getNavigationUpdateSharePackages, new DispatchLambda(holder, 0), () -> { });
    }

    /** Navigation channel: next-turn detail and next-turn distance. */
    public static final int NAV_NEXT_TURN = 0x8004;
    public static final int NAV_NEXT_TURN_DISTANCE = 0x8005;
    public static final int TYPE_VOICE_SESSION_NOTIFICATION = 17;

    @Override
    public void onClosed(AapTransport t, String reason) {
        boolean user;
        synchronized (this.lock) {
            if (this.transport != t) {
                return;
            }
            this.transport = null;
            this.activeTransport = null;
            this.activeReleasable = null;
            this.connection = null;
            this.channel = null;
            this.active = false;
            this.ended = true;
            user = t.closedByUser || userStopped;
            userStopped = false;
            ConnectionHolder ended = this.connectionHolder;
            ended.runFlag.running = false;
            if (ended.channel != null) {
                // Clears the overlay and the notification, releases the channel and its listener.
                new SwitchTask(ended, 0).invoke();
            }
            this.connectionHolder = new ConnectionHolder();
        }
        // The session's end (ServiceCoroutine) runs as serviceJob, which the teardown waits for.
        this.serviceJob = CoroutineUtil.launch(3, null, this.scope, new ServiceCoroutine(this, null));
        SecondScreenManager.INSTANCE.stop();
        closeQuietly(this.link);
        Disconnected staged = (Disconnected) this.stagedDisconnect;
        this.stagedDisconnect = null;
        // The end is published as the session's state and kept as the last end (AapTeardownCoroutine
        // checks that no newer one replaced it); a USB accessory link's end carries its type.
        StreamSource source = t.connection;
        Disconnected end = new Disconnected(t.closedByUser, user, staged != null ? staged.reason : null, null, 0L, false,
                this.handshakeStarted, null, this.linkInfo, false, user ? DisconnectReason.USER : DisconnectReason.PHONE,
                source != null ? source.getType() : null, staged != null ? 0 : 4);
        this.lastDisconnect.setValue(end);
        this.state.setValue(end);
        AapService service = AapService.instance;
        if (service != null) {
            service.onProjectionEnded(user);
        }
    }

    /** Ends the session as the service's own stop does, not as the user's. */
    public void disconnect() {
        stop(false);
    }

    /** Ends the session: asks the phone to say bye-bye, then closes the link. */
    public void stop(boolean byUser) {
        AapTransport t = this.transport;
        this.stopping = true;
        if (t != null) {
            if (byUser) {
                userStopped = true;
            }
            t.byeBye(byUser ? Control.ByeByeReason.USER_SELECTION : Control.ByeByeReason.DEVICE_SWITCH);
            t.handler.postDelayed(t::close, 1000L);
        }
        this.stopping = false;
    }

    /**
     * Closes the session (the $default form of closeSession: defaults marks the arguments left at
     * their defaults). A user close asks the phone for bye-bye and closes the link once it answers;
     * any other close shuts the transport at once, quietly when asked.
     */
    public static void closeSession(ProjectionSession session, boolean byUser, boolean quiet, Object reason,
            Object detail, Object cause, int defaults) {
        if (byUser && !quiet) {
            session.stop(true);
            return;
        }
        AapTransport t = session.transport;
        if (t != null) {
            t.shutdown(byUser, quiet);
        }
    }

    /**
     * Asks the phone to end the session for the given bye-bye reason (a switch to another phone
     * gives DEVICE_SWITCH) and closes the link a second later; a quiet request, or one with no
     * transport, closes at once as closeSession does.
     */
    public void requestDisconnect(boolean byUser, boolean quiet, Control.ByeByeReason reason, Object detail) {
        AapTransport t = this.transport;
        if (quiet || t == null) {
            closeSession(this, byUser, quiet, reason, detail, null, 0);
            return;
        }
        if (byUser) {
            userStopped = true;
        }
        t.byeBye(reason);
        t.handler.postDelayed(t::close, 1000L);
    }

    /** True while the phone projects. */
    /** A launch that nothing answered gives up (self mode's timeout): its restart ends and, with no session up, the state says why. */
    public void abort(String reason, Disconnected source) {
        if (source != null) {
            source.cancel();
        }
        if (!isActive()) {
            this.state.setValue(new ErrorResult(reason));
        }
    }

    public boolean isConnected() {
        return this.state.getValue() instanceof Connected;
    }

    /**
     * Ends the session so that it is made again (the $default form: defaults marks the arguments
     * left at their defaults): the link closes quietly as a disconnect that the user did not ask
     * for, and whoever made the connection makes it again.
     */
    public static void restart(ProjectionSession session, boolean cleanRestartExpected, boolean userInitiated, Object error,
            RestartReason reason, Object endpoint, int defaults) {
        AppLog.info("ProjectionSession: restarting the session (" + reason + ")");
        if (session.transport != null) {
            session.stagedDisconnect = new Disconnected(cleanRestartExpected, userInitiated, reason, null, 0L, false, false, null, null, false, null, null, reason == null ? 4 : 0);
        }
        closeSession(session, userInitiated, true, reason, error, endpoint, 0);
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Asks the phone to stop its video (native focus), as the screen goes off. */
    public void suspendVideo() {
        VideoFocusState.suspended = true;
        AapTransport t = this.transport;
        if (t != null) {
            t.setVideoFocus(false);
        }
    }

    /** Asks the phone for its video again; it restarts with a keyframe. */
    public void requestVideoFocus() {
        VideoFocusState.suspended = false;
        AapTransport t = this.transport;
        if (t != null) {
            t.setVideoFocus(true);
        }
    }

    public void dispatchKey(int keyCode, boolean down, Long downTime, String source) {
        sendKeyEvent(keyCode, down, downTime, source);
    }

    /** The user's car-key map, as MediaSessionCallback checks media-session keys against it. */
    public java.util.Map getKeyMap() {
        return ServiceContainer.from(this.context).settings.getKeyMappings();
    }

    /** Makes the running session's audio outputs anew. */
    public void restartAudio() {
        AapTransport t = this.transport;
        if (t != null) {
            t.restartAudio();
        }
    }

    /** Sends a message to the phone over the current transport; dropped while none is up. */
    public void dispatch(AapMessage2 message) {
        AapTransport t = this.transport;
        if (t != null) {
            t.sendMessage(message);
        }
    }
}
