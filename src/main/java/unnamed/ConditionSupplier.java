/*
 * Bundles many small callbacks into one Supplier. Each instance stores a kind number and two
 * captured objects, and invoke switches on the kind, casting target and argument to the types that
 * branch expects. Most branches forward to a method on target and return the unit value; a few
 * return a Boolean, an outcome or a check object. Two branches and receiveAudio run loops that
 * block the calling thread until a read or accept throws or a closed flag is set. A kind paired
 * with objects of the wrong types fails with ClassCastException when invoke runs, not at
 * construction.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback;
import com.evtavan.openheadunit.main.AudioStreamSettingsFragment;
import com.evtavan.openheadunit.main.HomeFragment;
import com.evtavan.openheadunit.main.HomeWifiStatus;
import com.evtavan.openheadunit.main.settings.DisplaysChoices;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.Inet6Address;
import java.net.InetAddress;

import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Runs one of several small actions on its two captured values; {@link #kind} selects the action.
 */
public final class ConditionSupplier implements Function0 {
    /**
     * Selects the branch of invoke. Any value of 29 or higher reaches the default inbound-stream
     * branch.
     */
    public final int kind;
    /**
     * Object the action works on; its expected type depends on kind.
     */
    public final Object target;
    /**
     * Second captured value. For some kinds it is the object that gets called, for others the data
     * passed along.
     */
    public final Object argument;

    public ConditionSupplier(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Builds the kind 2 action, which pushes the navigation snapshot into the channel's sink.
     */
    public ConditionSupplier(ChannelWrapper channelWrapper, NavigationSnapshot navigationSnapshot, int marker) {
        this.kind = 2;
        this.target = channelWrapper;
        this.argument = navigationSnapshot;
    }

    /**
     * Reads audio datagrams from the session host, decrypts them and hands them to the decoder
     * until the socket fails.
     */
    private Object receiveAudio() {
        // target must be an AudioSession and argument an InputReader. The format is read once, so
        // every packet in this loop is handled with the format that was current at the start.
        AudioSession session = (AudioSession) this.target;
        InputReader reader = (InputReader) this.argument;
        StreamFormat format = session.stream.currentFormat();
        // Datagrams are read into this one reused buffer, so a packet's bytes stay valid only
        // until the next read.
        byte[] buffer = new byte[4096];
        while (true) {
            AudioConfig packet;
            try {
                packet = reader.receive(buffer);
            } catch (IOException e) {
                return Unit.INSTANCE;
            }
            // Only packets whose source equals the session host are decrypted; the rest fall
            // through to the one-time warning below.
            if (session.host.equals((InetAddress) packet.sourceAddress)) {
                // With no stream format, packets from the host are read and discarded.
                if (format != null) {
                    PacketCipher cipher = session.cipher;
                    int packetLength = packet.length;
                    DecryptResult result;
                    // Packets shorter than 36 bytes are classed as too short and later skipped
                    // without a log.
                    if (packetLength < 36) {
                        result = DecryptTooShort.INSTANCE;
                    } else {
                        // Traced for a 100-byte packet: end is 92, the nonce is buffer[4..12) (8
                        // bytes), the sealed part is buffer[12..92) (80 bytes) and the plaintext
                        // array is 80 - 16 = 64 bytes. The last 8 bytes of the packet belong to
                        // neither slice.
                        int end = packetLength - 8;
                        ByteArrays.copyInto(buffer, 4, end, cipher.key, packetLength);
                        byte[] nonce = ByteArrays.copyRange(4, 12, buffer);
                        byte[] sealed = ByteArrays.copyRange(12, end, buffer);
                        int plainLength = sealed.length - 16;
                        byte[] plain = new byte[plainLength];
                        ValuePair engine = cipher.engine;
                        byte[] key = cipher.key;
                        int sealedLength = sealed.length;
                        GcmCipher aead = (GcmCipher) engine.first;
                        Integer written;
                        // Decryption only runs when the sealed part is at least 16 bytes and the
                        // plaintext array can hold the sealed length minus 16. Otherwise the
                        // packet counts as a failure.
                        if (sealedLength >= 16 && sealedLength <= sealed.length && plainLength >= sealedLength - 16) {
                            try {
                                // The engine is set up for decryption with the packet's own nonce
                                // on every packet, so no nonce carries over between datagrams.
                                aead.init(false, new AEADParameters((KeyParameter) engine.second, 128, key, nonce));
                                int processed = aead.process(sealedLength, sealed, plain);
                                // The written count is the bytes from process plus those
                                // flushed by finish. An ExceptionWithoutCause from either call
                                // maps to null.
                                written = processed + aead.finish(processed, plain);
                            } catch (ExceptionWithoutCause ex) {
                                written = null;
                            }
                        } else {
                            written = null;
                        }
                        if (written == null) {
                            // failureReported becomes true on the first failure and stays set.
                            // Only that first DecryptFailed carries firstFailure, so the warning
                            // below is logged once per cipher.
                            boolean firstFailure = !cipher.failureReported;
                            cipher.failureReported = true;
                            result = new DecryptFailed(firstFailure);
                        } else {
                            result = new Decrypted(plain);
                        }
                    }
                    if (result instanceof Decrypted) {
                        FormatCache formats = session.formats;
                        int channel = session.channel;
                        // The labelled block lets an unchanged format skip straight past the log
                        // and the setFormat call.
                        formatCheck: {
                            // The per-channel format cache is shared, so the compare and the store
                            // happen under its lock. The log and setFormat run after the lock is
                            // released, and only when the cached value differed.
                            synchronized (formats) {
                                if (kotlin.jvm.internal.Intrinsics.areEqual(formats.byChannel.get(channel), format)) {
                                    break formatCheck;
                                }
                                formats.byChannel.put(channel, format);
                            }
                            String codec = format.aac ? " AAC" : "";
                            AppLog.logAppended(new StringBuilder("CarPlayNative: audio ").append(session.label).append(' ').append(session.detail)
                                    .append(' ').append(format.sampleRate).append("Hz/").append(format.channels), codec);
                            session.output.setFormat(session.channel, format);
                        }
                        byte[] payload;
                        // LPCM payloads are byte-swapped in place before output; other encodings
                        // pass through unchanged.
                        if ((AudioEncoding) session.stream.encoding == AudioEncoding.LPCM) {
                            payload = ((Decrypted) result).payload;
                            // Swap the two bytes of every 16-bit sample.
                            int index = 0;
                            // Pairs are swapped while a second byte exists, so an odd trailing
                            // byte stays put; for example [a, b, c] becomes [b, a, c].
                            while (true) {
                                int next = index + 1;
                                if (next >= payload.length) {
                                    break;
                                }
                                byte swapped = payload[index];
                                payload[index] = payload[next];
                                payload[next] = swapped;
                                index += 2;
                            }
                        } else {
                            payload = ((Decrypted) result).payload;
                        }
                        AudioOutput output = session.output;
                        int outputChannel = session.channel;
                        int payloadLength = payload.length;
                        // If audio is disabled in settings or no decoder is attached, the
                        // decrypted packet is dropped and the loop reads the next one.
                        if (!output.settings.isAudioEnabled()) {
                            continue;
                        }
                        Decoder decoder = output.decoder;
                        if (decoder == null) {
                            continue;
                        }
                        output.audioDecoder.writeSamples(outputChannel, payload, 0, payloadLength, decoder, Long.MIN_VALUE);
                        continue;
                    }
                    // Failed packets are always dropped; only the first one per cipher is logged.
                    if (result instanceof DecryptFailed) {
                        if (((DecryptFailed) result).firstFailure) {
                            AppLog.warn("CarPlayNative: an audio packet failed its tag; dropped");
                        }
                        continue;
                    }
                    if (result.equals(DecryptTooShort.INSTANCE)) {
                        continue;
                    }
                    Diagnostics.noBranchMatched();
                    return null;
                }
                continue;
            }
            // The foreign-host warning is also logged only once, guarded by the session's flag.
            if (!session.outsideHostReported) {
                session.outsideHostReported = true;
                AppLog.warn("CarPlayNative: audio datagram from a host outside the session dropped");
            }
        }
    }

    @Override
    public final Object invoke() {
        // status is only assigned in kind 14. In the default branch it is still null and serves as
        // the comparison value when no tunnel exists.
        Object status = null;
        // matched starts false. Several branches return it as the false side of a conditional, and
        // only kinds 5 and 14 set it to true.
        boolean matched = false;
        switch (this.kind) {
            case 0: {
                MediaPlaybackHolder holder = (MediaPlaybackHolder) this.target;
                MediaPlayback.MediaMetaData mediaPlaybackMetadata = (MediaPlayback.MediaMetaData) this.argument;
                DispatchCallback2 dispatchCallback2 = holder.first;
                // Kinds 0 and 1 share the holder type: metadata goes to its first callback and
                // playback status to its second.
                dispatchCallback2.invoke(mediaPlaybackMetadata);
                return Unit.INSTANCE;
            }
            case 1: {
                MediaPlaybackHolder holder = (MediaPlaybackHolder) this.target;
                MediaPlayback.MediaPlaybackStatus mediaPlaybackStatus = (MediaPlayback.MediaPlaybackStatus) this.argument;
                DispatchCallback2 dispatchCallback22 = holder.second;
                dispatchCallback22.invoke(mediaPlaybackStatus);
                return Unit.INSTANCE;
            }
            case 2: {
                ChannelWrapper channelWrapper = (ChannelWrapper) this.target;
                NavigationSnapshot navigationSnapshot = (NavigationSnapshot) this.argument;
                channelWrapper.sink.push(navigationSnapshot);
                return Unit.INSTANCE;
            }
            case 3: {
                AapProjectionActivity activity = (AapProjectionActivity) this.target;
                View back = (View) this.argument;
                WeakReference reference = AapProjectionActivity.instanceRef;
                // The setup task is posted to the activity's UI thread, so this returns before the
                // task runs.
                activity.runOnUiThread(new ProjectionSetupTask2(activity, back, 1));
                return Unit.INSTANCE;
            }
            case 4: {
                AapService aapService = (AapService) this.target;
                Object value = this.argument;
                AapService service = AapService.instance;
                // Returns the service's CarPlay identity's answer to the challenge in the argument
                // (its signature), or null when no identity is stored or signing fails.
                ActionModeCallback2 certificates = aapService.getCertificates();
                try {
                    return certificates != null ? certificates.sign((byte[]) value) : null;
                } catch (java.security.GeneralSecurityException e) {
                    AppLog.warn("CarPlay: challenge not signed (" + e.getMessage() + ")");
                    return null;
                }
            }
            case 5: {
                AapService aapService = (AapService) this.target;
                Disconnected disconnected = (Disconnected) this.argument;
                SuspendingCaller suspendingCaller = aapService.usbConnector;
                // Both fields are read under the caller's lock, so the result reflects one
                // consistent state. It is true only when this same Disconnected instance (compared
                // by reference) is current and a continuation is still pending.
                synchronized (suspendingCaller.lock) {
                    if (suspendingCaller.current == disconnected && suspendingCaller.continuation != null) {
                        matched = true;
                    }
                }
                return matched;
            }
            case 6: {
                AapTransport aapTransport = (AapTransport) this.target;
                AapMessage2 proto = (AapMessage2) this.argument;
                byte[] data = proto.data;
                // Returns true for any send result other than FAILED, and false for FAILED.
                return aapTransport.send(proto.size, data) != SendResult.FAILED ? true : matched;
            }
            case 7:
                return ((AapTransport) this.target).send((UiConfigRequest) this.argument);
            case 8: {
                AirPlayServer server = (AirPlayServer) this.target;
                LocalServer listener = (LocalServer) this.argument;
                // Accepts connections until the server's closed flag is set or accept throws. The
                // flag is only checked between accepts.
                while (!server.closed.get()) {
                    Connection accepted;
                    try {
                        accepted = listener.accept();
                    } catch (IOException e) {
                        break;
                    }
                    InetAddress remoteAddress = accepted.getRemoteAddress();
                    // The event source decides by remote address whether the peer may connect. A
                    // refused socket is closed, and errors from close are ignored.
                    if (!(Boolean) server.eventSource.invoke(remoteAddress)) {
                        AppLog.warn("CarPlayNative: AirPlay connection from a host outside the NCM link refused");
                        try {
                            accepted.close();
                        } catch (Throwable ignored) {
                        }
                    } else {
                        String host;
                        // IPv6 peers are formatted from their raw bytes by formatIpv6. Any other
                        // peer with no textual address is logged as "?".
                        if (remoteAddress instanceof Inet6Address) {
                            byte[] rawAddress = ((Inet6Address) remoteAddress).getAddress();
                            host = HeadUnitUtils.formatIpv6(rawAddress);
                        } else {
                            host = remoteAddress.getHostAddress();
                            if (host == null) {
                                host = "?";
                            }
                        }
                        AppLog.info("CarPlayNative: AirPlay connection from ".concat(host));
                        // The state listener can veto a peer by its host string. If it accepts,
                        // onMessage is called before any session is replaced.
                        if (server.stateListener.accept(host)) {
                            server.stateListener.onMessage(host);
                            CarPlaySession carPlaySession = server.connection;
                            // Only one session is kept: the current one is disconnected before the
                            // new one is created and stored.
                            if (carPlaySession != null) {
                                carPlaySession.disconnect("replaced by a new connection", true);
                            }
                            // Each accepted session gets the next sequence number; for example,
                            // the third accepted one gets 3. That number is also passed with a
                            // fixed prefix as the control task's name.
                            int incrementAndGet = server.sequence.incrementAndGet();
                            CarPlaySession carPlaySession2 = new CarPlaySession(server, accepted, remoteAddress, incrementAndGet);
                            server.connection = carPlaySession2;
                            // The closed flag is checked again after the new session is stored. A
                            // close that raced with this accept therefore disconnects the fresh
                            // session and ends the loop instead of starting its task.
                            if (server.closed.get()) {
                                carPlaySession2.disconnect("server closed", true);
                                break;
                            }
                            // The control task runs on the session's own resources executor, and
                            // the loop goes back to accepting.
                            carPlaySession2.resources.execute(StringConcat.appendInt(incrementAndGet, "carplay-airplay-control-"), new EventWriteTask(carPlaySession2, 0));
                            continue;
                        }
                        AppLog.warn("CarPlayNative: AirPlay connection from " + host + " refused by listener");
                        try {
                            accepted.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 9: {
                CarPlaySession carPlaySession = (CarPlaySession) this.target;
                LocalServer listener = (LocalServer) this.argument;
                // Any IOException, whether from accept or from running the event channel, ends
                // this action silently.
                try {
                    CloseableGroup resources = carPlaySession.resources;
                    InetAddress remoteAddress = carPlaySession.remoteAddress;
                    while (true) {
                        Connection accepted = listener.accept();
                        InetAddress address = accepted.getRemoteAddress();
                        // Only a connection from the session's own remote address is taken. A null
                        // address or another host is refused and closed, and accepting continues.
                        if (address != null && remoteAddress.equals(address)) {
                            // The socket joins the session's resources, and the listener is closed
                            // so no further peer can connect. The event channel then runs on this
                            // thread.
                            resources.add(accepted);
                            try {
                                listener.close();
                            } catch (Throwable ignored) {
                            }
                            carPlaySession.runEventChannel(accepted);
                            break;
                        }
                        accepted.getRemoteAddress();
                        AppLog.warn("CarPlayNative: event channel refused a host outside the session");
                        try {
                            accepted.close();
                        } catch (Throwable ignored) {
                        }
                    }
                } catch (IOException ignored) {
                }
                return Unit.INSTANCE;
            }
            case 10:
                ((AudioDecoder) this.target).closeSession((Decoder) this.argument);
                return Unit.INSTANCE;
            case 11:
                return receiveAudio();
            case 12:
                return AudioStreamSettingsFragment.runBackAction((AudioStreamSettingsFragment) this.target, (Function0) this.argument);
            case 13: {
                SuppliedValue suppliedValue = (SuppliedValue) this.target;
                Object expected = this.argument;
                // True only when the supplier returns the very same object as expected, compared
                // by reference rather than equals.
                return suppliedValue.supplier.invoke() == expected ? true : matched;
            }
            case 14: {
                SignerKind none = SignerKind.NONE;
                Context context = (Context) this.target;
                AapServiceAction audioSession2Check = (AapServiceAction) this.argument;
                App.Companion appCore = App.Companion;
                AppSettings appSettings = ServiceContainer.from(context).settings;
                // Eligibility needs configured and capable settings, SDK 21 or higher, and
                // hasCertificates returning true. If any of these fails, matched stays false.
                if (appSettings.isConfigured() && appSettings.isCapable()) {
                    int sdk = Build.VERSION.SDK_INT;
                    SignerKind signerKind = WifiBandCapability.hasCertificates(context, sdk) ? SignerKind.FILE : none;
                    // The SDK floor is checked before the signer. On SDK 19 the status is
                    // BelowApiFloor even when certificates exist.
                    if (sdk < 21) {
                        status = SignerStatus.BelowApiFloor;
                    } else if (signerKind == none) {
                        status = SignerStatus.NoSigner;
                    }
                    if (status == null) {
                        matched = true;
                    }
                }
                // The SDK level, the loaded certificates and the active-session flag are gathered
                // even when the device is not eligible, so the returned check always carries them.
                int sdkInt = Build.VERSION.SDK_INT;
                ActionModeCallback2 certificates = WifiBandCapability.loadCertificates(context, sdkInt, new ActionDispatcher(25));
                boolean sessionActive = (Boolean) audioSession2Check.invoke();
                return new SignerCheck(matched, sdkInt, certificates, sessionActive);
            }
            case 15:
                ((ProjectionSession) this.target).usbState = (UsbAttachmentInfo) this.argument;
                return Unit.INSTANCE;
            case 16: {
                ProjectionSession projectionSession = (ProjectionSession) this.target;
                Exception error = (Exception) this.argument;
                kotlinx.coroutines.flow.MutableStateFlow<Object> state = projectionSession.state;
                String message = new StringBuilder("Connection failed: ").append(error.getMessage()).toString();
                ErrorResult errorResult = new ErrorResult(message);
                // Publishes the text built from "Connection failed: " and the error as an error
                // result, with null as the first value.
                state.setValue(errorResult);
                return Unit.INSTANCE;
            }
            case 17: {
                ArbiterCheck arbiterCheck = (ArbiterCheck) this.target;
                Connection2 connection2 = (Connection2) this.argument;
                // Hands the connection back to the shared arbiter through its deferred path, on
                // behalf of the check's owner.
                ConnectionArbiter.INSTANCE.giveBackIfIdle(arbiterCheck.generation, connection2);
                return Unit.INSTANCE;
            }
            case 18:
                return DisplaysChoices.selectDisplayProjection((AppSettings) this.target, (DisplayInfo3) this.argument);
            case 19: {
                HandoffConnection handoffConnection = (HandoffConnection) this.target;
                ConditionalInvoker conditionalInvoker = (ConditionalInvoker) this.argument;
                // The invoker is only called while the connection is open; a closed connection
                // returns false without calling it.
                return !handoffConnection.closed && ((Boolean) conditionalInvoker.invoke()).booleanValue() ? true : matched;
            }
            case 20: {
                BluetoothStatusObserver bluetoothStatusObserver = (BluetoothStatusObserver) this.target;
                AaEvent aaEvent = (AaEvent) this.argument;
                return bluetoothStatusObserver.reportTracker.containsEntry(aaEvent);
            }
            case 21: {
                HandoffConnection handoffConnection = (HandoffConnection) this.target;
                Ticket ticket = (Ticket) this.argument;
                SelectionState selectionState = handoffConnection.pendingState;
                // The timestamp comes from elapsedRealtime, which counts from boot and is
                // unaffected by wall-clock changes.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                ReadyCheck predicate = handoffConnection.predicate;
                RequestOutcome outcome;
                // The readiness check and the commit happen under one lock on the selection state,
                // so no other holder of that lock can change it between them.
                synchronized (selectionState) {
                    // Ordinal 0 means ready: the commit is tried and yields REQUESTED, or
                    // STATE_CHANGED if it is refused. Ordinal 1 maps to STATE_CHANGED and 2 to
                    // LOCAL_NOT_READY; any other ordinal throws.
                    int ordinal = selectionState.checkReady(ticket, predicate).ordinal();
                    if (ordinal == 0) {
                        outcome = selectionState.tryCommit(ticket, elapsedRealtime) ? RequestOutcome.REQUESTED : RequestOutcome.STATE_CHANGED;
                    } else if (ordinal == 1) {
                        outcome = RequestOutcome.STATE_CHANGED;
                    } else if (ordinal == 2) {
                        outcome = RequestOutcome.LOCAL_NOT_READY;
                    } else {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                }
                return outcome;
            }
            case 22: {
                ProjectionSessionManager registry = (ProjectionSessionManager) this.target;
                Object physical = ((DataQueue) this.argument).connection;
                // The physical link must be set before registration; a null link throws through
                // throwUninitialized.
                if (physical == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("physical");
                    throw null;
                }
                registry.onTransportEvent((HandoffConnection) physical, new KindCallback(16));
                return Unit.INSTANCE;
            }
            case 23:
                return HomeFragment.checkConnection((ConnectionProbe) this.target, (HomeFragment) this.argument);
            case 24:
                return HomeFragment.applyWifiStatus((HomeWifiStatus) this.target, (HomeFragment) this.argument);
            case 25: {
                Iap2Session iap2Session = (Iap2Session) this.target;
                String line = (String) this.argument;
                ClosableTask closableTask = (ClosableTask) iap2Session.executor.target;
                // Log lines lose their fixed tag prefix before being posted as messages to the
                // session's executor task.
                String message = kotlin.text.StringsKt.removePrefix(line, (CharSequence) "CarPlayNative: ");
                closableTask.post(new ClosableMessage(message));
                return Unit.INSTANCE;
            }
            case 26: {
                Iap2Session iap2Session = (Iap2Session) this.target;
                ValueMessage startInfo = (ValueMessage) this.argument;
                WiredCarPlayChannel proxyAdapter = iap2Session.executor;
                // Posts a StartSent carrying the start info's id to the session's executor task.
                int id = startInfo.value;
                ((ClosableTask) proxyAdapter.target).post(new StartSent(id));
                return Unit.INSTANCE;
            }
            case 27: {
                InputReader reader = (InputReader) this.target;
                DeviceIdentity registry = (DeviceIdentity) this.argument;
                // Like the audio loop, this reads datagrams into a reused 512-byte buffer until
                // read throws. The packet contents are never examined.
                byte[] buffer = new byte[512];
                while (true) {
                    AudioConfig packet;
                    try {
                        packet = reader.receive(buffer);
                    } catch (IOException e) {
                        return Unit.INSTANCE;
                    }
                    // A packet from the registered address only refreshes the timestamp with the
                    // clock's current value. Packets from other hosts are ignored without a log.
                    if (((InetAddress) registry.address).equals((InetAddress) packet.sourceAddress)) {
                        ((TimestampHolder) registry.timestamp).value = ((Number) ((Function0) registry.clock).invoke()).longValue();
                    }
                }
            }
            case 28: {
                NearbyClient manager = (NearbyClient) this.target;
                String endpointId = (String) this.argument;
                Unit unitObject = Unit.INSTANCE;
                // Requests are ignored while a connection attempt is in progress, or when this
                // endpoint is already the connected one.
                if (manager.connecting) {
                    AppLog.warn("NearbyManager: Already connecting, ignoring request for " + endpointId);
                    return unitObject;
                }
                if (kotlin.jvm.internal.Intrinsics.areEqual(manager.endpointId, endpointId)) {
                    AppLog.logParts("NearbyManager: Already connected to ", endpointId, ", ignoring duplicate request");
                    return unitObject;
                }
                // Clears the pending endpoint and drops any connection to a different endpoint
                // before starting the new request.
                manager.pendingEndpoint = null;
                if (manager.endpointId != null) {
                    manager.disconnect();
                }
                AppLog.info("NearbyManager: Requesting connection to endpoint: " + endpointId);
                manager.pendingEndpoints.remove(endpointId);
                // connecting is set before the asynchronous request is issued, so a second call
                // that arrives meanwhile is ignored by the check above.
                manager.connecting = true;
                MultiRoleAdapter multiRoleAdapter = manager.roleAdapter;
                EndpointRequest request;
                // The request becomes the role adapter's delegate under the adapter's monitor, so
                // code that synchronizes on the adapter sees it fully assigned.
                synchronized (multiRoleAdapter) {
                    request = new EndpointRequest(endpointId);
                    multiRoleAdapter.delegate = request;
                }
                NearbyClientImpl client = manager.client;
                ConnectionLifecycle lifecycle = new ConnectionLifecycle(manager, request);
                // The lifecycle callback is wrapped and registered with the client, and the
                // returned handle goes into the connection call.
                ListenerHandle handle = client.registerListener(new ConnectionLifecycle(client, lifecycle), ConnectionLifecycle.class.getName());
                client.prepareEndpoint(endpointId);
                CallBuilder builder = new CallBuilder();
                builder.action = new RequestConnectionCall(client, endpointId, handle, 0);
                builder.methodKey = 1226;
                // The built call runs through the client as a pending task. Both listeners are
                // attached on the main executor, and the second reports the result back to the
                // manager together with this request.
                com.google.android.gms.tasks.Task task = client.execute(1, builder.build());
                EndpointListener endpointListener = new EndpointListener(client, endpointId);
                java.util.concurrent.Executor executor = com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD;
                task.addOnFailureListener(executor, endpointListener);
                task.addOnCompleteListener(executor, new RequestResultListener(manager, request, 0));
                return unitObject;
            }
            default: {
                NearbyClient manager = (NearbyClient) this.target;
                // Handles an inbound stream payload; every kind not listed above reaches this
                // branch.
                InputStream inputStream = (InputStream) this.argument;
                NearbySocket streamTunnel = manager.tunnel;
                // A null stream is only logged, and the state is left as it is for a later
                // payload.
                if (inputStream == null) {
                    AppLog.error("NearbyManager: Inbound STREAM payload carried no readable stream. The tunnel cannot be completed from this payload; waiting for another.");
                } else if (manager.pendingStream == null && (streamTunnel != null ? streamTunnel.inputStream : null) == null
                        && (streamTunnel == null || !streamTunnel.closed)) {
                    // A stream is taken only when none is held, the tunnel has no socket yet and
                    // it is not finished. It is then attached to an existing tunnel, or held in
                    // pendingStream until the tunnel is built.
                    if (streamTunnel != null) {
                        streamTunnel.attach(inputStream);
                        AppLog.info("NearbyManager: InputStream assigned to socket. Handshake should continue.");
                    } else {
                        AppLog.warn("NearbyManager: Inbound STREAM arrived before the socket existed; holding it until the tunnel is built.");
                        manager.pendingStream = inputStream;
                    }
                } else if (inputStream != manager.pendingStream && inputStream != (streamTunnel != null ? streamTunnel.inputStream : status)) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
