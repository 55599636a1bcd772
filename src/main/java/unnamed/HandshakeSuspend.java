/*
 * Runs one handshake attempt for the session's current stream source and settles the session on
 * ready or on an error. It reads the source and token first, then re-checks under the session lock
 * that nothing changed, marks the session idle, and creates the transport if none exists yet. The
 * handshake itself runs outside the lock. Each outcome is applied under the lock again, and only
 * if the same transport is still active and the state is still idle. USB sources also get a
 * UsbHandshakeOutcome through the session callback.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.Pair;
import kotlin.Unit;
import android.hardware.usb.UsbDevice;
import android.media.AudioManager;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import com.evtavan.openheadunit.main.BackgroundNotification;

// Coroutine body that runs the transport handshake for the session's current stream
// source and moves the session state to ready or to an error state.
public final class HandshakeSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Session whose lock, state flow, transport and callbacks every step reads and writes.
     */
    public final ProjectionSession session;

    public HandshakeSuspend(ProjectionSession session, Continuation continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each coroutine start gets a fresh instance bound to the same session.
        return new HandshakeSuspend(this.session, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The scope argument is not used; the body always starts with Unit.
        return ((HandshakeSuspend) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure result.
        ResultKt.throwOnFailure(obj);
        ProjectionSession projectionSession = this.session;
        // Cheap early exit without taking the lock; another attempt or a stop may already have
        // moved the state on.
        if (!(projectionSession.state.getValue() instanceof ConnectingState)) {
            return Unit.INSTANCE;
        }
        StreamSource streamSource = projectionSession.handshake;
        // The token captured here is the one reported on failure paths; success replaces it with a
        // new token.
        Object token = projectionSession.getSessionToken();
        boolean isUsb = streamSource instanceof UsbAttachedState;
        UsbAttachedState usbSource = isUsb ? (UsbAttachedState) streamSource : null;
        UsbDevice device;
        UsbRecoveryDevice deviceInfo;
        // Device info is built only for USB sources that carry a device; otherwise null flows into
        // every outcome.
        if (usbSource != null && (device = usbSource.device) != null) {
            deviceInfo = UsbDeviceUtils.buildDeviceInfo(device);
        } else {
            deviceInfo = null;
        }
        try {
            if (!(projectionSession.state.getValue() instanceof ConnectingState)) {
                return Unit.INSTANCE;
            }
            if (streamSource == null) {
                return Unit.INSTANCE;
            }
            AapTransport transport;
            synchronized (projectionSession.lock) {
                // The source is compared by identity, so a source swapped in meanwhile cancels
                // this attempt silently.
                if (projectionSession.stopped || projectionSession.handshake != streamSource
                        || !(projectionSession.state.getValue() instanceof ConnectingState)) {
                    return Unit.INSTANCE;
                }
                // Idle marks the handshake as in progress; every later guard, including the catch
                // block, expects idle rather than connecting.
                projectionSession.state.setValue(IdleState.INSTANCE);
                // An existing transport is reused; only the first attempt builds and wires one.
                if (projectionSession.activeTransport == null) {
                    AudioManager audioManager = (AudioManager) projectionSession.app.getSystemService("audio");
                    AudioDecoder audioDecoder = projectionSession.audioDecoder;
                    VideoDecoder videoDecoder = projectionSession.videoDecoder;
                    AppSettings settings = projectionSession.settings;
                    BackgroundNotification notification = projectionSession.notification;
                    App app = projectionSession.app;
                    // The session's source state (a ConnectionSessionSource), the container's store and the two
                    // session callbacks named SessionAction (kinds 0 and 1; SessionAction is the step-outcome enum
                    // here) are described by no file: the transport gets none of them.
                    ConnectionSessionSource connectionSource = null;
                    SharedStore store = null;
                    AapTransport newTransport = new AapTransport(audioDecoder, videoDecoder, audioManager, settings,
                            notification, app, null, null, new ValueForwarder(projectionSession, 1),
                            connectionSource, store);
                    // Callbacks are attached before the transport is published, so it is never
                    // visible without its handlers.
                    newTransport.setCallback(projectionSession.transportCallback);
                    newTransport.onConnected = new DispatchCallback2(9, projectionSession, newTransport);
                    newTransport.onDisconnected = new ValueForwarder(projectionSession, 2);
                    newTransport.onClosed = new DispatchTask(projectionSession, 5);
                    projectionSession.activeTransport = newTransport;
                }
                transport = projectionSession.activeTransport;
                if (transport == null) {
                    // Being inside the try, this lands in the catch block, which sees the idle
                    // state and reports a failed handshake.
                    throw new IllegalStateException("Required value was null.");
                }
            }
            // Blocking handshake outside the lock, so stop requests and state reads are not held
            // up while it runs.
            boolean handshakeOk = transport.attemptHandshake(streamSource, deviceInfo);
            // A result from a replaced source is dropped; a success is also dropped if the session
            // moved to another transport.
            if (projectionSession.handshake != streamSource
                    || (handshakeOk && projectionSession.activeTransport != transport)) {
                return Unit.INSTANCE;
            }
            if (handshakeOk) {
                SessionLink sessionLink;
                Releasable releasable;
                // A session link is read only from a releasable source that is not yet released;
                // otherwise no pending pair is stored.
                if (streamSource instanceof Releasable && !(releasable = (Releasable) streamSource).isReleased()) {
                    sessionLink = UsbDeviceUtils.readSessionLink(projectionSession.app, releasable);
                } else {
                    sessionLink = null;
                }
                boolean started = false;
                synchronized (projectionSession.lock) {
                    // Same transport and still idle: only then is the success applied; a stop or
                    // state change during the handshake drops it.
                    if (!projectionSession.stopped && projectionSession.activeTransport == transport
                            && Intrinsics.areEqual(projectionSession.state.getValue(), IdleState.INSTANCE)) {
                        // Fresh token object, compared by identity, separating this session's
                        // callbacks from those of earlier sessions.
                        token = new Object();
                        projectionSession.sessionToken = token;
                        projectionSession.pendingFailure = null;
                        projectionSession.handshakeStarted = true;
                        projectionSession.pendingPair = sessionLink != null ? new Pair(streamSource, sessionLink) : null;
                        VideoDecoder videoDecoder = projectionSession.videoDecoder;
                        // Per-session decoder statistics start at zero, so first-frame timing and
                        // counts describe only this connection.
                        videoDecoder.firstFrameTimeMs = 0L;
                        videoDecoder.frameCount = 0L;
                        videoDecoder.droppedFrameCount = 0L;
                        videoDecoder.totalDecodeTimeMs = 0L;
                        videoDecoder.firstFrameRendered = false;
                        videoDecoder.consecutiveErrors = 0;
                        // (EqualsKt's frameCounter and streamStarted, also reset here, are named by no other file.)
                        projectionSession.attempts = 0;
                        SessionRecorder.stop(projectionSession.app, NativeAaFailure2.HEADUNIT_SERVER_NOT_ANSWERING);
                        projectionSession.setSessionActive(true);
                        // Ready is set last, after the counters and the active flag are already in
                        // place.
                        projectionSession.state.setValue(ReadyState.INSTANCE);
                        started = true;
                    }
                }
                // Only a success actually applied reports to the USB callback, with no close
                // reason and the new token.
                if (started && isUsb) {
                    AapServiceCallback callback = (AapServiceCallback) projectionSession.callback;
                    if (callback != null) {
                        callback.invoke(new UsbHandshakeOutcome(CloseReason.NONE,
                                ((UsbAttachedState) streamSource).device, token, deviceInfo));
                    }
                }
                return Unit.INSTANCE;
            }
            // Read before the lock; it decides the peer-silent branch, for example PEER_SILENT
            // gives the "peer_silent" completion string.
            CloseReason reason = transport.failureReason;
            boolean failed = false;
            synchronized (projectionSession.lock) {
                if (!projectionSession.stopped && projectionSession.activeTransport == transport
                        && Intrinsics.areEqual(projectionSession.state.getValue(), IdleState.INSTANCE)) {
                    boolean peerSilent = reason == CloseReason.PEER_SILENT;
                    ProjectionSession.onHandshakeFailed(projectionSession, peerSilent);
                    // Cleared Wi-Fi Direct state after any applied handshake failure.
                    WifiDirectState.state.setValue(null);
                    AapServiceCallback completionCallback = (AapServiceCallback) projectionSession.completionCallback;
                    if (completionCallback != null) {
                        completionCallback.invoke(peerSilent ? "peer_silent" : "handshake_failed");
                    }
                    ErrorResult errorResult = new ErrorResult(peerSilent
                            ? "Handshake failed: the peer never responded" : "Handshake failed");
                    projectionSession.state.setValue(errorResult);
                    projectionSession.setSessionActive(false);
                    ProjectionSession.closeSession(projectionSession, false, false, null, null, null, 124);
                    failed = true;
                }
            }
            // The USB callback runs only when the failure was applied, and it carries the
            // transport's own reason.
            if (failed && isUsb) {
                AapServiceCallback callback = (AapServiceCallback) projectionSession.callback;
                if (callback != null) {
                    callback.invoke(new UsbHandshakeOutcome(reason,
                            ((UsbAttachedState) streamSource).device, token, deviceInfo));
                }
            }
        } catch (Exception e) {
            synchronized (projectionSession.lock) {
                // Expects idle because the exception can only come after the state was set to
                // idle; other states mean the attempt is stale.
                if (projectionSession.stopped || projectionSession.handshake != streamSource
                        || !(projectionSession.state.getValue() instanceof IdleState)) {
                    return Unit.INSTANCE;
                }
                ProjectionSession.onHandshakeFailed(projectionSession, false);
                AapServiceCallback completionCallback = (AapServiceCallback) projectionSession.completionCallback;
                if (completionCallback != null) {
                    completionCallback.invoke("handshake_failed");
                }
                ErrorResult errorResult = new ErrorResult("Handshake failed: " + e.getMessage());
                projectionSession.state.setValue(errorResult);
                projectionSession.setSessionActive(false);
                ProjectionSession.closeSession(projectionSession, false, false, null, null, null, 124);
            }
            // Reached only when the guard passed, since the return inside the lock leaves the
            // method; the reason is always OTHER here.
            if (isUsb) {
                AapServiceCallback callback = (AapServiceCallback) projectionSession.callback;
                if (callback != null) {
                    callback.invoke(new UsbHandshakeOutcome(CloseReason.OTHER,
                            ((UsbAttachedState) streamSource).device, token, deviceInfo));
                }
            }
        }
        return Unit.INSTANCE;
    }
}
