/*
 * Four repeating checks for the projection activity, chosen by kind: a reconnect timeout, a
 * repeated call-screen broadcast, a monitor for a lost link and a stalled display, and a startup
 * check that waits for the first video frame. Each branch reads the activity's state. While its
 * condition holds, it posts this same instance again on the activity's handler, so a check stops
 * as soon as a branch returns without posting. The branches read and write the activity's
 * timestamps, sample buffers and rebuild counters without a lock. Only the USB probe takes the
 * session's lock.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.welt.openheadunit.R;

import java.lang.ref.WeakReference;

public final class ProjectionWatchdog2 implements Runnable {
    /**
     * Picks the branch in run(): 0 is the reconnect timeout, 1 is the call-screen repeat, 2 is the
     * connection and stall monitor, and any other value is the startup video check.
     */
    public final int kind;
    public final AapProjectionActivity activity;

    public ProjectionWatchdog2(AapProjectionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Long sinceProgress;
        int kind = this.kind;
        AapProjectionActivity activity = this.activity;
        switch (kind) {
            case 0:
                WeakReference instanceRef = AapProjectionActivity.instanceRef;
                // The timeout only runs while the projection state is Disconnected. Any other
                // state, such as a finished reconnect, ends the loop without posting again.
                Object reconnectState = activity.getProjectionState();
                if (reconnectState instanceof Disconnected) {
                    // While a USB reconnect is pending and the wall clock is still before
                    // HeadUnitUtils.lastFixTime, the attempt is recorded as progressing before the
                    // timers below are checked.
                    if (activity.usbReconnect && System.currentTimeMillis() < HeadUnitUtils.lastFixTime) {
                        activity.markReconnectProgress("a USB switch is in flight");
                    }
                    long now = SystemClock.elapsedRealtime();
                    long lastProgress = activity.lastProgressAt;
                    // A zero lastProgressAt means no progress was ever recorded. The null value
                    // then sends the decision below down the base-timeout path instead of the
                    // stale-progress path.
                    if (lastProgress == 0) {
                        sinceProgress = null;
                    } else {
                        sinceProgress = Long.valueOf(now - lastProgress);
                    }
                    AapProjectionActivity owner = this.activity;
                    boolean usbReconnect = owner.usbReconnect;
                    long sinceStart = now - owner.reconnectStartedAt;
                    // The 45 s ceiling always wins. Without progress, it gives up once the base
                    // time passes: 8 s for USB, 20 s otherwise. With progress, it gives up only
                    // when the base time has passed and the last progress is at least 14 s old.
                    // Example over USB: sinceStart 10000 with sinceProgress 5000 gives null, so it
                    // keeps waiting; sinceStart 25000 with sinceProgress 15000 gives
                    // PROGRESS_WENT_STALE.
                    ExpiryReason expiryReason = sinceStart >= 45000 ? ExpiryReason.CEILING_REACHED : sinceProgress == null ? sinceStart >= (usbReconnect ? 8000L : 20000L) ? ExpiryReason.BASE_EXPIRED : null : (sinceProgress.longValue() < 14000L || sinceStart < (usbReconnect ? 8000L : 20000L)) ? null : ExpiryReason.PROGRESS_WENT_STALE;
                    if (expiryReason == null) {
                        // Nothing has expired yet, so the check runs again in 2 s.
                        activity.handler.postDelayed(this, 2000L);
                        return;
                    }
                    KeyLogUtils.logInfoBuilder(new StringBuilder("AapProjectionActivity: Reconnect gave up after ").append((now - activity.reconnectStartedAt) / 1000).append("s (").append(expiryReason), "). Finishing activity.");
                    // The status is cleared before finish() so the timed-out attempt leaves
                    // nothing on screen.
                    AapProjectionActivity.clearStatus(activity, "reconnect timed out");
                    activity.finish();
                    return;
                }
                return;
            case 1:
                // All three conditions are read on every run, so the broadcast stops repeating on
                // the first run where the setting is off, the call ended or the unit does not
                // match.
                boolean fixEnabled = activity.getSettings().isFytCallScreenFixEnabled();
                boolean callActive = activity.isCallActive();
                Boolean cachedFyt = UiCompat.fytDetected;
                boolean isFytUnit;
                if (cachedFyt != null) {
                    isFytUnit = cachedFyt;
                } else {
                    // The result of the package lookup is cached for later runs
                    try {
                        activity.getPackageManager().getPackageInfo("com.syu.ms", 0);
                        isFytUnit = true;
                    } catch (Throwable lookupError) {
                        isFytUnit = false;
                    }
                    UiCompat.fytDetected = isFytUnit;
                }
                if (fixEnabled && isFytUnit && callActive) {
                    // volatileFlag only keeps the log line to the first repeat. The broadcast
                    // itself goes out every 500 ms for as long as the call lasts.
                    if (!UiCompat.volatileFlag) {
                        AppLog.i("FytCallScreen: asking the unit to keep its call screen off the projection");
                    }
                    UiCompat.volatileFlag = true;
                    UiCompat.sendEcarBroadcast(activity, "BluetoothMakeCall");
                    activity.handler.postDelayed(this, 500L);
                    return;
                }
                // No repost here, so the loop ends. The shown code never resets volatileFlag to
                // false.
                return;
            case 2:
                ProjectionEventSource currentState = (ProjectionEventSource) activity.getProjectionState();
                // Only ReadyState or Connected keeps the monitor alive. Any other state ends it
                // without posting again.
                boolean linkUp = (currentState instanceof ReadyState) || (currentState instanceof Connected);
                if (!linkUp) {
                    return;
                }
                // While paused, every check is skipped but polling goes on every 2 s, so the
                // monitor picks up again after resume.
                if (activity.getConnectionController().paused) {
                    activity.handler.postDelayed(this, 2000L);
                    return;
                }
                activity.updateUiState();
                long lastFrameAt = activity.getVideoDecoder().lastFrameAt;
                // A zero lastFrameAt means no frame has been decoded yet. The startup branch
                // covers that time, so this one just waits.
                if (lastFrameAt == 0) {
                    activity.handler.postDelayed(this, 2000L);
                    return;
                }
                long pictureIdleMs = SystemClock.elapsedRealtime() - lastFrameAt;
                AapTransport sessionHandler = activity.getConnectionController().transport;
                long lastReceivedAt = sessionHandler != null ? sessionHandler.lastReceivedAt : 0L;
                // With no session, or nothing received yet, the silence is Long.MAX_VALUE. That
                // counts as silent, and the log reports it as "the whole session".
                long linkSilentMs = lastReceivedAt == 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() - lastReceivedAt;
                boolean pictureIdle = pictureIdleMs > 10000;
                // The link counts as silent only when both the picture and the incoming link have
                // been quiet for more than 10 s.
                boolean linkSilent = pictureIdleMs > 10000 && linkSilentMs > 10000;
                boolean overUsb = (Object) activity.getConnectionController().link instanceof UsbAccessoryConnection;
                ConnectionState5 shownState = activity.connectionState;
                ConnectionState5 hiddenState = ConnectionState5.HIDDEN;
                boolean connectionLost;
                // Loss is only judged while the state is HIDDEN or USB_IDLE. Under any other
                // state, connectionLost stays false.
                if ((shownState == hiddenState || shownState == ConnectionState5.USB_IDLE) && linkSilent) {
                    if (overUsb) {
                        // On USB a silent link is only taken as lost once a probe went unanswered
                        AapTransport usbSession = activity.getConnectionController().transport;
                        boolean probeUnanswered = false;
                        if (usbSession != null) {
                            synchronized (usbSession.lock) {
                                // The probe only runs on an open, probe-enabled session with a
                                // writer, a connected socket and a USB endpoint. Otherwise
                                // probeUnanswered stays false, so a silent USB link is not
                                // declared lost.
                                if (!usbSession.closed && usbSession.idleProbe.enabled && usbSession.output != null && usbSession.link.isConnected()) {
                                    StreamSource endpoint = usbSession.connection;
                                    if ((endpoint != null ? endpoint.getType() : null) == ConnectionType.USB) {
                                        long probeNow = SystemClock.elapsedRealtime();
                                        long lastHeard = usbSession.lastReceivedAt;
                                        if (lastHeard != 0 && probeNow - lastHeard > 10000) {
                                            long probeSentAt = usbSession.lastProbeAt;
                                            long probedFor = usbSession.probeStamp;
                                            // probedFor holds the lastReceivedAt value a probe was
                                            // started for. If it matches, a probe is already out
                                            // for this silence, and loss needs a nonzero
                                            // probeSentAt at least 4 s old. Example: lastHeard
                                            // 100000, probeSentAt 107000, now 112000 gives 5000 ≥
                                            // 4000, so the link is lost.
                                            if (probedFor == lastHeard) {
                                                probeUnanswered = probeSentAt != 0 && probeNow - probeSentAt >= 4000;
                                            } else if (probedFor == 0 || probeSentAt != 0) {
                                                usbSession.lastProbeAt = 0L;
                                                usbSession.probeStamp = lastHeard;
                                                if (usbSession.link.isConnected()) {
                                                    Handler probeHandler = usbSession.handler;
                                                    // If there is no handler or the post is rejected,
                                                    // probedFor is cleared so the next tick tries again.
                                                    if (probeHandler == null || !probeHandler.post(new UsbIdleProbeTask(usbSession, usbSession, lastHeard))) {
                                                        usbSession.probeStamp = 0L;
                                                    }
                                                } else {
                                                    usbSession.probeStamp = 0L;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        connectionLost = probeUnanswered;
                    } else {
                        // Off USB, 10 s of silence alone means the connection is lost.
                        connectionLost = true;
                    }
                } else {
                    connectionLost = false;
                }
                ConnectionState5 stateNow = activity.connectionState;
                // A lost link while HIDDEN moves to USB_IDLE over USB, or to RECONNECTING
                // otherwise.
                if (stateNow == hiddenState && connectionLost) {
                    AppLog.warn("AapProjectionActivity: picture idle for " + pictureIdleMs + "ms and the link has been silent for " + (linkSilentMs == Long.MAX_VALUE ? "the whole session" : linkSilentMs + "ms") + " - treating this as a lost connection");
                    activity.setConnectionState(overUsb ? ConnectionState5.USB_IDLE : ConnectionState5.RECONNECTING);
                } else if (stateNow == ConnectionState5.USB_IDLE && !connectionLost) {
                    AapProjectionActivity.clearStatus(activity, "USB idle check cleared");
                } else if (activity.connectionState == ConnectionState5.RECONNECTING && pictureIdleMs < 2000) {
                    AapProjectionActivity.clearStatus(activity, "frames resumed");
                } else {
                    // Resetting lastIdleLogAt while frames flow means the next idle stretch logs
                    // at once. After that, logs are spaced by idleLogInterval.
                    if (!pictureIdle) {
                        activity.lastIdleLogAt = 0L;
                    } else if (activity.connectionState == hiddenState && !linkSilent) {
                        long idleLogNow = SystemClock.elapsedRealtime();
                        if (activity.lastIdleLogAt == 0 || idleLogNow - activity.lastIdleLogAt >= activity.idleLogInterval) {
                            activity.lastIdleLogAt = idleLogNow;
                            AppLog.warn("AapProjectionActivity: picture idle for " + pictureIdleMs + "ms but the link spoke " + (linkSilentMs == Long.MAX_VALUE ? "the whole session" : linkSilentMs + "ms") + " ago - Android Auto has stopped sending, not disconnected");
                        }
                    }
                    VideoRenderer view = activity.projectionView;
                    if (view != null && activity.connectionState == hiddenState) {
                        long lastDrawAt = view.lastDrawTime();
                        // A negative lastDrawTime skips stall detection. Zero means the view has
                        // never drawn.
                        if (lastDrawAt >= 0) {
                            long slowDelta = 0;
                            long lastDecodedAt = activity.getVideoDecoder().lastDecodedAt;
                            if (lastDecodedAt > 0) {
                                long stallNow = SystemClock.elapsedRealtime();
                                // A stall is only sampled while the decoder produced output within
                                // stallCheckWindow, and the view either never drew or last drew at
                                // least 2 s ago.
                                if (stallNow - lastDecodedAt <= activity.stallCheckWindow && (lastDrawAt <= 0 || stallNow - lastDrawAt >= 2000)) {
                                    long slowTotal = activity.projectionView.slowFrameTotal();
                                    // Ring buffer of slow-frame counts per sample, summed over the last 10 s
                                    long[] samples = activity.slowFrameSamples;
                                    int index = activity.sampleIndex;
                                    long previousTotal = activity.lastSlowFrameTotal;
                                    long previousSampleAt = activity.lastSampleAt;
                                    // The delta only counts if the previous sample was taken
                                    // within 10 s. A negative delta, as when the view's counter
                                    // drops, is clamped to 0.
                                    if (previousSampleAt > 0 && stallNow - previousSampleAt <= 10000) {
                                        slowDelta = slowTotal - previousTotal;
                                        if (slowDelta < 0) {
                                            slowDelta = 0;
                                        }
                                    }
                                    samples[index] = slowDelta;
                                    activity.sampleTimes[index] = stallNow;
                                    // The index wraps modulo the buffer length, so the oldest slot
                                    // is overwritten next.
                                    activity.sampleIndex = (index + 1) % samples.length;
                                    activity.lastSlowFrameTotal = slowTotal;
                                    activity.lastSampleAt = stallNow;
                                    int length = samples.length;
                                    long slowInWindow = 0;
                                    for (int i = 0; i < length; i++) {
                                        // Only samples stamped within the last 10 s are added.
                                        // Slots never written have time 0 and are left out.
                                        long sampleAt = (i < 0 || i >= activity.sampleTimes.length) ? 0L : activity.sampleTimes[i];
                                        if (sampleAt > 0 && stallNow - sampleAt <= 10000) {
                                            slowInWindow += activity.slowFrameSamples[i];
                                        }
                                    }
                                    // When the view has never drawn, noDrawSince is stamped on the
                                    // first tick and kept. Example: noDrawSince 50000 and now
                                    // 56000 give 6000 ≥ 5000, so noDraw is true.
                                    if (lastDrawAt != 0) {
                                        activity.noDrawSince = 0L;
                                    } else if (activity.noDrawSince == 0) {
                                        activity.noDrawSince = stallNow;
                                    }
                                    long drawnAt = lastDrawAt != 0 ? lastDrawAt : activity.noDrawSince;
                                    boolean noDraw = drawnAt > 0 && stallNow - drawnAt >= 5000;
                                    boolean tooSlow = slowInWindow >= activity.slowFrameThreshold;
                                    // While the display is healthy, the rebuild counter goes back
                                    // to 0 once stallResetDelay has passed since the last rebuild.
                                    if (!noDraw && !tooSlow) {
                                        if (activity.stallRebuilds > 0 && stallNow - activity.lastRebuildAt > activity.stallResetDelay) {
                                            activity.stallRebuilds = 0;
                                        }
                                    } else if (stallNow - activity.lastRebuildAt >= activity.rebuildCooldown && activity.stallRebuilds < activity.maxRebuilds) {
                                        activity.stallRebuilds++;
                                        activity.lastRebuildAt = stallNow;
                                        String reason = tooSlow ? slowInWindow + " slow frames in window" : "no draw for " + (activity.lastRebuildAt - drawnAt) + "ms";
                                        RendererType rendererType = activity.rendererOverride;
                                        if (rendererType == null) {
                                            rendererType = activity.getSettings().getRenderer();
                                        }
                                        RendererType surfaceRenderer = RendererType.SURFACE;
                                        // From the second rebuild onward, a renderer other than
                                        // SURFACE falls back to SURFACE. rendererOverride takes
                                        // precedence over the setting, so the fallback lasts for
                                        // this activity.
                                        boolean fallBack = activity.stallRebuilds >= 2 && rendererType != surfaceRenderer;
                                        DisplayStallStats.stallCount++;
                                        if (fallBack) {
                                            DisplayStallStats.fallbackUsed = true;
                                        }
                                        if (fallBack) {
                                            AppLog.warn("Display stall (" + reason + ") again on " + rendererType + ". Falling back to SurfaceView for this session. See issue #650.");
                                            activity.rendererOverride = surfaceRenderer;
                                            DexFormat.showResourceToast(R.string.renderer_fallback_surface, 1, activity, true);
                                            activity.runOnUiThread(new MessageTask(1, activity, "the SurfaceView fallback is also showing black"));
                                        } else {
                                            AppLog.warn(StringConcat.concatStrings("Display stall (", reason, "). Rebuilding projection view (attempt ").append(activity.stallRebuilds).append("). See issue #650.").toString());
                                        }
                                        // The sample state is cleared so slow frames counted
                                        // before the rebuild cannot trigger another rebuild
                                        // straight away.
                                        activity.noDrawSince = 0L;
                                        activity.lastSlowFrameTotal = 0L;
                                        activity.lastSampleAt = 0L;
                                        ArrayHelpers.fill(activity.slowFrameSamples, 0L);
                                        ArrayHelpers.fill(activity.sampleTimes, 0L);
                                        // The rebuild is posted to the UI thread, because this
                                        // code runs on the activity's handler.
                                        activity.runOnUiThread(new ProjectionActionTask(activity, 11));
                                    }
                                }
                            }
                        }
                    }
                }
                // When not paused and the picture has been idle for more than 10 s, video focus is
                // requested. The 1 s gap is measured from lastFocusRequestAt, which the startup
                // branch also sets.
                if (!activity.getConnectionController().paused) {
                    long focusNow = SystemClock.elapsedRealtime();
                    long lastFocusAt = activity.lastFocusRequestAt;
                    if (pictureIdle && focusNow - lastFocusAt > 1000L) {
                        activity.lastFocusRequestAt = focusNow;
                        AppLog.warn("AapProjectionActivity: connected but no frames - requesting video focus (unsolicited)");
                        activity.requestVideoFocus();
                    }
                }
                // Every run that gets this far posts again in 2 s. Only a state other than
                // ReadyState or Connected stops the monitor.
                activity.handler.postDelayed(this, 2000L);
                return;
            default:
                // The overlay is hidden once the decoder has produced a frame, even when the
                // decoder started before the overlay was checked.
                if (activity.getVideoDecoder().lastFrameAt > 0) {
                    View overlay = activity.findViewById(R.id.loading_overlay);
                    // A visibility of 0 is View.VISIBLE, so only a showing overlay is hidden and
                    // logged.
                    if (overlay != null && overlay.getVisibility() == 0) {
                        AppLog.i("Watchdog: Decoder is already rendering frames. Hiding overlay.");
                        activity.hideOverlay(overlay);
                    }
                }
                // While paused, the branch keeps polling every 1.5 s without requesting anything.
                if (activity.getConnectionController().paused) {
                    activity.handler.postDelayed(this, 1500L);
                    return;
                } else {
                    ProjectionEventSource watchdogState = (ProjectionEventSource) activity.getProjectionState();
                    boolean linkReady = (watchdogState instanceof ReadyState) || (watchdogState instanceof Connected);
                    boolean surfaceReady = activity.surfaceReady;
                    boolean hasVideo = activity.getVideoDecoder().hasVideo();
                    boolean focusHeld = VideoFocusState.held;
                    // Focus is requested, and the check posted again, only while all four
                    // conditions hold. Once video arrives, focus is held, or the link or surface
                    // is not ready, the loop ends.
                    if (linkReady && surfaceReady && !hasVideo && !focusHeld) {
                        AppLog.warn("Watchdog: No video received yet. Requesting Keyframe (Unsolicited Focus)...");
                        activity.lastFocusRequestAt = SystemClock.elapsedRealtime();
                        activity.requestVideoFocus();
                        activity.handler.postDelayed(this, 1500L);
                    }
                }
                return;
        }
    }
}
