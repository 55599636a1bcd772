/*
 * Runs one deferred projection-screen action against an AapProjectionActivity, with the action
 * chosen by an integer id. Callers post instances to handlers or to the UI thread, and each run
 * executes a single branch and returns. The branches read and write the activity's shared fields
 * without locking: the decoder surface, the overlays, the touch hold buffer, the idle-lock flags,
 * the call-raise state and the keyframe-recovery timestamps. Some branches chain further work. Id
 * 0 queues id 10 on the UI thread. The call-raise branch reposts activity.callRaiseTask until it
 * reaches its done step. The idle-lock and keyframe-recovery branches post the activity's own
 * follow-up tasks after fixed delays.
 */
package unnamed;

import kotlinx.coroutines.flow.StateFlow;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.view.ProjectionView;
import com.welt.openheadunit.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ProjectionActionTask implements Runnable {
    /**
     * Selects the branch in run; ids 0 to 18 have their own branch, and any other value falls to
     * the default, which hides the loading overlay.
     */
    public final int action;
    /**
     * Activity whose fields every branch reads and mutates; the task holds it strongly for as long
     * as it stays queued.
     */
    public final AapProjectionActivity activity;

    public ProjectionActionTask(AapProjectionActivity aapProjectionActivity, int actionId) {
        this.action = actionId;
        this.activity = aapProjectionActivity;
    }

    /**
     * Copies both fields into locals once; every branch then returns, so one run performs exactly
     * one action.
     */
    @Override
    public final void run() {
        int actionId = this.action;
        AapProjectionActivity activity = this.activity;
        switch (actionId) {
            // Marks the toast as dismissed, then removes it through a separate id-10 task on the
            // UI thread, because view removal must happen there.
            case 0: {
                activity.toastOverlayDismissed = true;
                activity.runOnUiThread(new ProjectionActionTask(activity, 10));
                return;
            }
            case 1: {
                // Stops the decoder only through the surface this activity owns; with no owned
                // surface it logs and leaves the decoder running.
                Surface surface = activity.ownedSurface;
                if (surface == null) {
                    Log4.info("Decoder stop (activity_stopped) skipped: activity has no owned surface");
                    return;
                }
                Log4.info("AapProjectionActivity: the projection stayed covered, releasing the decoder");
                activity.getVideoDecoder().stopDecoder(surface, "activity_stopped");
                return;
            }
            case 2: {
                WeakReference weakReference = AapProjectionActivity.instanceRef;
                // The configured idle-lock seconds pass through IntervalOptions.floorInterval
                // first, and a result of 0 or less disables the lock below.
                int idleSeconds = IntervalOptions.floorInterval(activity.getSettings().getIdleLockSeconds());
                boolean idleLockEnabled = activity.getSettings().isIdleLockEnabled();
                boolean held = VideoFocusState.held;
                boolean inFront = activity.isProjectionInFront();
                // Locks only when four conditions all hold: idle lock is enabled, the interval is
                // positive, nothing holds video focus, and the projection is in front; any other
                // case falls through to a silent return.
                if (idleLockEnabled) {
                    if (idleSeconds > 0) {
                        if (!held) {
                            if (inFront) {
                                // idleLocking is raised before the device-admin check and cleared
                                // again when locking is not possible, so it stays true only on the
                                // path that actually locks.
                                activity.idleLocking = true;
                                boolean canLock = DeviceAdminHelper.canLock(activity);
                                if (!canLock) {
                                    activity.idleLocking = false;
                                }
                                if (canLock) {
                                    Log4.info("AapProjectionActivity: untouched for " + idleSeconds + "s while unlocked, locking the unit again");
                                    activity.lockUnit("idle lock", true);
                                    // Removing any pending idleLockReset before posting it again
                                    // keeps exactly one reset queued, 3000 ms after this lock.
                                    activity.idleHandler.removeCallbacks(activity.idleLockReset);
                                    activity.idleHandler.postDelayed(activity.idleLockReset, 3000L);
                                    return;
                                }
                                Log4.warn("AapProjectionActivity: untouched for " + idleSeconds + "s but the unit cannot be locked, no device admin grant");
                                return;
                            }
                        }
                    }
                }
                return;
            }
            case 3: {
                Context context = this.activity;
                WeakReference weakReference = AapProjectionActivity.instanceRef;
                Log4.info("AapProjectionActivity: lighting the screen again after the idle lock");
                try {
                    // Asks AapService to turn the screen on; if that start throws, the catch logs
                    // the failure and falls back to a short wake lock.
                    Intent intent = new Intent(context, AapService.class);
                    intent.setAction("com.evtavan.openheadunit.aap.action.TURN_SCREEN_ON");
                    ContextCompat.startForegroundService(context, intent);
                    return;
                } catch (Exception e) {
                    KeyLogUtils.logWarningException(e, new StringBuilder("AapProjectionActivity: screen-on request after the idle lock failed: "));
                    // Fallback path; any exception from it is swallowed, so a failed screen-on
                    // request never propagates out of run.
                    try {
                        Object systemService = context.getSystemService("power");
                        // getClass on a null service throws NullPointerException, which the
                        // surrounding catch absorbs. The wake lock is acquired with a 2000 ms
                        // timeout, so it releases itself without an explicit release call.
                        systemService.getClass();
                        ((PowerManager) systemService).newWakeLock(805306378, "HeadunitRevived::ExternalPowerWake").acquire(2000L);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
            }
            case 4:
                activity.idleLocking = false;
                return;
            case 5: {
                // One tick of the call-raise loop. A null callRaiseState ends the loop, because
                // this branch reposts itself only after storing a state.
                RaiseState raiseState = activity.callRaiseState;
                if (raiseState == null) {
                    return;
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int callState = activity.getCallState();
                boolean suppressed = DisplayState.suppressed;
                // Call state 2 always counts as a call. State 3 counts only while
                // DisplayState.suppressed is false.
                boolean inCall = callState == 2 || (callState == 3 && !suppressed);
                if (inCall) {
                    // The state is immutable and replaced by copies: one copy is taken while a
                    // call is active, and another the first time a seen call is found over with no
                    // end time recorded, passing the current time.
                    raiseState = RaiseState.copy(raiseState, 0, 0L, 0L, false, 45);
                } else if (raiseState.callSeen && raiseState.callEndedAt == 0) {
                    raiseState = RaiseState.copy(raiseState, 0, 0L, elapsedRealtime, false, 47);
                }
                boolean inFront = activity.isProjectionInFront();
                boolean exiting = App.exiting;
                long startedAt = raiseState.startedAt;
                // Raise unless a wait or finish condition below applies
                CallRaiseStep nextStep = CallRaiseStep.RAISE;
                // Decision order matters: the projection being in front or the app exiting
                // finishes first, then the in-call limits apply, then the no-call timeout, then
                // the single raise after a call, and finally the settle delay after the call ends.
                if (inFront || exiting) {
                    nextStep = CallRaiseStep.DONE;
                } else if (inCall) {
                    int attemptsSoFar = raiseState.attempts;
                    // During a call there are at most 3 raises. The first waits until
                    // startedAt+600 ms, and later ones wait until lastRaiseAt+1200 ms. Example:
                    // startedAt=10000, so the first raise comes at 10600 or later; if it happened
                    // at 10800, the second waits until 12000.
                    if (attemptsSoFar >= 3 || elapsedRealtime < (attemptsSoFar == 0 ? startedAt + 600 : raiseState.lastRaiseAt + 1200)) {
                        nextStep = CallRaiseStep.WAIT;
                    }
                } else if (!raiseState.callSeen) {
                    // If no call appears within 5000 ms of startedAt, whatever covered the
                    // projection is treated as something else and the loop finishes.
                    nextStep = elapsedRealtime - startedAt >= 5000 ? CallRaiseStep.DONE : CallRaiseStep.WAIT;
                } else if (raiseState.raisedAfterCall) {
                    nextStep = CallRaiseStep.DONE;
                } else if (elapsedRealtime - (raiseState.callEndedAt > 0 ? raiseState.callEndedAt : elapsedRealtime) < 1000) {
                    nextStep = CallRaiseStep.WAIT;
                }
                boolean inFrontNow = activity.isProjectionInFront();
                int attempts = raiseState.attempts;
                boolean callSeen = raiseState.callSeen;
                // Reasons and actions both branch on the step's ordinal, so they depend on the
                // declaration order of CallRaiseStep. Ordinal 0 gets waiting texts, 1 gets raising
                // texts and 2 gets finishing texts.
                int ordinal = nextStep.ordinal();
                String reason;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            Diagnostics.unreachable();
                            return;
                        }
                        if (inFrontNow) {
                            reason = "the projection is back in front";
                        } else if (!callSeen) {
                            reason = "whatever covered the projection was not a call";
                        } else {
                            reason = "nothing left to do";
                        }
                    } else if (inCall) {
                        // attempts counts raises already made, so attempts=1 logs "attempt 2 of
                        // 3".
                        reason = "attempt " + (attempts + 1) + " of 3 during the call";
                    } else {
                        reason = "the call ended and the projection is still covered";
                    }
                } else if (inCall && attempts >= 3) {
                    reason = "attempts spent, leaving the call screen alone";
                } else if (inCall) {
                    reason = "waiting for the next attempt";
                } else if (!callSeen) {
                    reason = "no call yet";
                } else {
                    reason = "waiting for the call screen to close on its own";
                }
                int ordinal2 = nextStep.ordinal();
                // Ordinal 2 clears the state and stops without reposting. Ordinal 1 broadcasts the
                // raise within this package and records it. Ordinal 0 only stores the state and
                // reposts.
                if (ordinal2 != 0) {
                    if (ordinal2 != 1) {
                        if (ordinal2 != 2) {
                            Diagnostics.unreachable();
                            return;
                        }
                        Log4.info("AapProjectionActivity: call raise finished - ".concat(reason));
                        // Setting the state to null also makes any already-queued tick return at
                        // once.
                        activity.callRaiseState = null;
                        return;
                    }
                    Log4.info("AapProjectionActivity: raising the projection - ".concat(reason));
                    Intent intent = new Intent("com.example.openheadunit.aap.action.RAISE_PROJECTION");
                    intent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(intent);
                    int attemptCount = raiseState.attempts;
                    // Only raises during a call count toward the limit of 3. A raise outside a
                    // call sets raisedAfterCall instead, so the next tick finishes.
                    int nextAttempts = inCall ? attemptCount + 1 : attemptCount;
                    boolean raisedAfterCall = raiseState.raisedAfterCall || !inCall;
                    raiseState = RaiseState.copy(raiseState, nextAttempts, elapsedRealtime, 0L, raisedAfterCall, 19);
                    activity.raiseAttempts = raiseState.attempts;
                    activity.lastRaiseAt = elapsedRealtime;
                }
                // The copied state is stored before reposting so that the next tick sees this
                // tick's attempts and times.
                activity.callRaiseState = raiseState;
                // Ticks repeat every 400 ms, and slow to 2000 ms once the in-call attempts are
                // spent and no call end is recorded yet.
                long delay = 400;
                if (raiseState.attempts >= 3) {
                    long callEndedAt = raiseState.callEndedAt;
                    if (callEndedAt == 0) {
                        delay = 2000;
                    }
                }
                activity.mainHandler.postDelayed(activity.callRaiseTask, delay);
                return;
            }
            case 6: {
                WeakReference weakReference = AapProjectionActivity.instanceRef;
                // Fires the configured long-press action only while the touch session still marks
                // the long press as pending, the action is not NoGestureAction, and the down event
                // was kept.
                GestureAction gestureAction = GestureActionKt.actionFor(activity.getSettings(), GestureType.LONG_PRESS);
                TouchSession touchSession = activity.touchSession;
                if (touchSession != null) {
                    if (touchSession.longPressPending) {
                        if (!gestureAction.equals(SpecialAction.DISABLED)) {
                            MotionEvent motionEvent = activity.longPressEvent;
                            if (motionEvent != null) {
                                activity.performGestureAction(gestureAction, motionEvent, "LONG_PRESS");
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                WeakReference weakReference = AapProjectionActivity.instanceRef;
                // Touch timers are cancelled before sending, so no pending timer fires after this
                // update.
                activity.cancelTouchTimers();
                ProjectionChannel channel = activity.getTouchChannel();
                if (channel != null) {
                    PointerTracker touchHold = activity.touchHold;
                    List pointers = kotlin.collections.CollectionsKt.emptyList();
                    // Sends the empty pointer list unless the hold buffer is in HOLDING, in which
                    // case it sends the buffer's snapshot after the store call. No channel means
                    // nothing is sent.
                    if (touchHold.phase == PointerPhase.HOLDING) {
                        PointerTracker.updatePointers(touchHold.downPointers, pointers);
                        pointers = touchHold.drainEvents();
                    }
                    activity.sendTouches(pointers, channel, SystemClock.elapsedRealtime());
                    return;
                }
                return;
            }
            case 8: {
                WeakReference weakReference = AapProjectionActivity.instanceRef;
                ProjectionChannel channel = activity.getTouchChannel();
                if (channel != null) {
                    // Releases the hold and forwards whatever pointers releaseHold returns,
                    // stamped with the current elapsed-realtime clock.
                    activity.sendTouches(activity.touchHold.releaseHold(), channel, SystemClock.elapsedRealtime());
                    return;
                }
                return;
            }
            case 9: {
                WeakReference weakReference = AapProjectionActivity.instanceRef;
                // Reattaches only while the decoder's owner is this activity and a projection view
                // exists, so the decoder is not taken from another owner.
                if (activity.getVideoDecoder().getOwner() == activity && activity.projectionView != null) {
                    activity.reattachDecoder();
                    return;
                }
                return;
            }
            case 10: {
                View view = activity.toastOverlay;
                if (view != null) {
                    // Removing the timeout callback first stops it from firing after the overlay
                    // is gone. The view is detached only from a FrameLayout parent, but the field
                    // is cleared in every case.
                    view.removeCallbacks(activity.toastOverlayTimeout);
                    ViewParent parent = view.getParent();
                    ViewGroup group = parent instanceof FrameLayout ? (FrameLayout) parent : null;
                    if (group != null) {
                        group.removeView(view);
                    }
                }
                activity.toastOverlay = null;
                return;
            }
            case 11: {
                WeakReference weakReference = AapProjectionActivity.instanceRef;
                Log4.info("Recreating projection view due to settings change...");
                // Rebuilds the renderer after a settings change. The old surface is detached from
                // the decoder and the surface callback is cleared before the old view leaves the
                // container, so the decoder never keeps drawing into a surface that is going away.
                FrameLayout container = (FrameLayout) activity.findViewById(R.id.container);
                VideoRenderer videoRenderer = activity.projectionView;
                if (videoRenderer != null) {
                    videoRenderer.removeListener(activity);
                    activity.getVideoDecoder().surfaceCallback = null;
                    Surface surface = activity.ownedSurface;
                    if (surface != null) {
                        activity.getVideoDecoder().detachSurface(surface, "projectionViewRecreate");
                    } else {
                        Log4.info("Decoder detach (projection_view_recreate) skipped: activity has no owned surface");
                    }
                    activity.ownedSurface = null;
                    VideoRenderer currentRenderer = activity.projectionView;
                    if (currentRenderer == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("projectionView");
                        throw null;
                    }
                    container.removeView((View) currentRenderer);
                }
                // surfaceReady goes false before createProjectionView, so the watchdog and
                // keyframe recovery wait for the new view's surface.
                activity.surfaceReady = false;
                activity.createProjectionView();
                float scaleX;
                // When mirroring is on, scaleX is -1, which flips the loading overlay, the status
                // view and the controls overlay horizontally to match the new view.
                if (activity.getSettings().isMirrored()) {
                    scaleX = -1.0f;
                } else {
                    scaleX = 1.0f;
                }
                View loadingOverlay = activity.findViewById(R.id.loading_overlay);
                if (loadingOverlay != null) {
                    loadingOverlay.setScaleX(scaleX);
                }
                View statusView = activity.getOverlayViews().statusView;
                if (statusView != null) {
                    statusView.setScaleX(scaleX);
                }
                View controlsOverlay = activity.controlsOverlay;
                if (controlsOverlay != null) {
                    controlsOverlay.setScaleX(scaleX);
                    return;
                }
                return;
            }
            case 12: {
                WeakReference weakReference = AapProjectionActivity.instanceRef;
                // getClass throws on a null activity; otherwise the decoder is reattached with no
                // ownership check, unlike id 9.
                activity.getClass();
                activity.reattachDecoder();
                return;
            }
            case 13: {
                // Removes the banner from a FrameLayout parent and clears the field; unlike the
                // toast, it has no timeout callback to cancel.
                View view = activity.bannerOverlay;
                if (view != null) {
                    ViewParent parent = view.getParent();
                    ViewGroup group = parent instanceof FrameLayout ? (FrameLayout) parent : null;
                    if (group != null) {
                        group.removeView(view);
                    }
                }
                activity.bannerOverlay = null;
                return;
            }
            case 14: {
                WeakReference weakReference = AapProjectionActivity.instanceRef;
                // Delegates entirely to the activity's refreshState.
                activity.refreshState();
                return;
            }
            case 15: {
                WeakReference weakReference = AapProjectionActivity.instanceRef;
                Object streamOrientation = HeadUnitScreenConfig.streamOrientation;
                Orientation windowOrientation = null;
                // Android's Configuration reports 1 for portrait and 2 for landscape. Any other
                // value leaves windowOrientation null, and then no restart happens.
                int configOrientation = activity.getResources().getConfiguration().orientation;
                if (configOrientation == 1) {
                    windowOrientation = Orientation.PORTRAIT;
                } else if (configOrientation == 2) {
                    windowOrientation = Orientation.LANDSCAPE;
                }
                boolean connected = activity.getSession().isConnected();
                boolean ourWindow = HeadUnitScreenConfig.isOurWindow(activity);
                // The session restarts only once per orientation, and redrawnOrientation blocks a
                // repeat. Example: the stream is LANDSCAPE, the window turns PORTRAIT and nothing
                // was redrawn yet, so the session restarts and PORTRAIT is recorded; if the stream
                // is still LANDSCAPE on the next check, the branch only logs.
                if (connected && ourWindow && streamOrientation != null && windowOrientation != null && windowOrientation != streamOrientation && windowOrientation != activity.redrawnOrientation) {
                    Log4.info("[AapProjectionActivity] The window turned " + windowOrientation + " under a session drawn " + streamOrientation + ": reconnecting so Android Auto draws it " + windowOrientation + ".");
                    activity.redrawnOrientation = windowOrientation;
                    ProjectionSession.restart(activity.getSession(), false, false, null, RestartReason.SETTINGS_RESTART, null, 101);
                    return;
                }
                // A mismatch that may not trigger a restart is logged with each blocking
                // condition; matching orientations return silently.
                if (windowOrientation != null && windowOrientation != streamOrientation) {
                    Log4.info("[AapProjectionActivity] The window is " + windowOrientation + " and the stream " + (streamOrientation == null ? "unknown" : streamOrientation) + ", not redrawing: connected=" + connected + ", our window=" + ourWindow + ", already redrawn for " + (activity.redrawnOrientation == null ? "nothing" : activity.redrawnOrientation) + '.');
                    return;
                }
                return;
            }
            case 16: {
                boolean decoderRestarted = false;
                // Acts only when the surface was kept after the last recovery arming. A change in
                // the decoder's stopGeneration shows it was stopped meanwhile, so the requested
                // and received keyframe flags are reset for the new decoder run.
                if (activity.surfaceReady && activity.recoveryArmedAt < activity.surfaceKeptAt) {
                    KeyframeRecoveryState keyframeRecoveryState = activity.keyframeRecovery;
                    long stopGeneration = activity.getVideoDecoder().stopGeneration;
                    boolean changed = stopGeneration != keyframeRecoveryState.decoderGeneration;
                    keyframeRecoveryState.decoderGeneration = stopGeneration;
                    if (changed) {
                        keyframeRecoveryState.requested = false;
                        keyframeRecoveryState.received = false;
                    }
                    if (changed) {
                        decoderRestarted = true;
                    }
                }
                boolean surfaceReady = activity.surfaceReady;
                long recoveryArmedAt = activity.recoveryArmedAt;
                long surfaceKeptAt = activity.surfaceKeptAt;
                if (decoderRestarted && surfaceReady && recoveryArmedAt < surfaceKeptAt) {
                    Log4.info("AapProjectionActivity: returned to a kept surface with a stopped decoder; re-arming keyframe recovery");
                    // Stamping recoveryArmedAt with the current elapsed-realtime clock makes it no
                    // longer earlier than surfaceKeptAt, so this branch re-arms at most once per
                    // kept surface.
                    activity.recoveryArmedAt = SystemClock.elapsedRealtime();
                    Handler handler = activity.mainHandler;
                    Runnable recoveryTask = activity.keyframeRecoveryTask;
                    handler.removeCallbacks(recoveryTask);
                    // Replaces any queued recovery task with one due in 850 ms, and asks for a
                    // keyframe at once only when the session connection status is Connected.
                    handler.postDelayed(recoveryTask, 850);
                    if (((StateFlow) activity.getSession().state).getValue() instanceof Connected) {
                        activity.requestKeyframe();
                        return;
                    }
                    return;
                }
                return;
            }
            case 17: {
                // Clears both pending markers first, so a repeated run of this task does nothing.
                activity.focusRetakePending = false;
                WiredCarPlayChannel carPlayChannel = (WiredCarPlayChannel) activity.pendingFocusRetake;
                if (carPlayChannel != null) {
                    activity.pendingFocusRetake = null;
                    ProjectionSession session = activity.getSession();
                    session.getClass();
                    boolean stopping = session.stopping;
                    AapTransport aapTransport = (AapTransport) carPlayChannel.target;
                    // While the session is stopping, the keyframe gate is released without sending
                    // anything.
                    if (stopping) {
                        ((AtomicBoolean) aapTransport.keyframeGate.pending).set(false);
                        return;
                    } else if (session.transport == aapTransport && (session.state.getValue() instanceof Connected)) {
                        aapTransport.send(new DecodedMessage(2, true, true));
                        ((AtomicBoolean) aapTransport.keyframeGate.pending).set(false);
                        Log4.warn("AapProjectionActivity: retaking video focus to complete the keyframe cycle");
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            case 18: {
                // Does nothing once a surface was reported. Otherwise each renderer type is
                // checked for a usable surface, and onSurfaceChanged is called with it directly,
                // as if the view had reported it.
                if (!activity.surfaceReady) {
                    Log4.warn("Watchdog: Surface not set after 2s. Checking view state...");
                    Log4.info("Watchdog: checkAndForceSurface executing...");
                    VideoRenderer videoRenderer = activity.projectionView;
                    if (videoRenderer == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("projectionView");
                        throw null;
                    } else if (videoRenderer instanceof TextureView) {
                        TextureView textureView = (TextureView) videoRenderer;
                        if (textureView.isAvailable()) {
                            Log4.warn("Watchdog: TextureView IS available. Forcing onSurfaceChanged.");
                            // A TextureView has no Surface of its own, so a new Surface is wrapped
                            // around its SurfaceTexture and passed as a texture consumer.
                            activity.onSurfaceChanged(new Surface(textureView.getSurfaceTexture()), textureView.getWidth(), textureView.getHeight(), VideoSurfaceKind.TEXTURE_CONSUMER);
                            return;
                        }
                        Log4.error("Watchdog: TextureView NOT available. Vis=" + textureView.getVisibility() + ", W=" + textureView.getWidth() + ", H=" + textureView.getHeight());
                        return;
                    } else if (videoRenderer instanceof GlProjectionView) {
                        GlProjectionView glProjectionView = (GlProjectionView) videoRenderer;
                        Surface rendererSurface = glProjectionView.renderer.surface;
                        // A missing or invalid renderer surface leaves the view waiting and only
                        // logs an error.
                        if (rendererSurface == null || !rendererSurface.isValid()) {
                            Log4.error("Watchdog: GlProjectionView NOT valid.");
                            return;
                        }
                        Log4.warn("Watchdog: GlProjectionView IS valid. Forcing onSurfaceChanged.");
                        Surface surface = glProjectionView.getSurface();
                        surface.getClass();
                        activity.onSurfaceChanged(surface, glProjectionView.getWidth(), glProjectionView.getHeight(), glProjectionView.getVideoSurfaceKind());
                        return;
                    } else if (videoRenderer instanceof ProjectionView) {
                        ProjectionView projectionView = (ProjectionView) videoRenderer;
                        if (projectionView.getHolder().getSurface().isValid()) {
                            Log4.warn("Watchdog: SurfaceView IS valid. Forcing onSurfaceChanged.");
                            Surface surface = projectionView.getHolder().getSurface();
                            surface.getClass();
                            // Uses the view's reported surface size rather than its layout size,
                            // together with its own surface kind.
                            activity.onSurfaceChanged(surface, projectionView.getReportedSurfaceWidth(), projectionView.getReportedSurfaceHeight(), projectionView.getVideoSurfaceKind());
                            return;
                        }
                        Log4.error("Watchdog: SurfaceView NOT valid.");
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            default:
                // Every id without its own case lands here, including ids above 18.
                AapProjectionActivity.hideLoading(activity, "frames resumed");
                return;
        }
    }
}
