/*
 * Runs one of many unrelated jobs chosen by the type code given at construction, casting the
 * single payload to whatever object that job needs. Several jobs reschedule themselves by
 * reposting this same instance: Wi-Fi Direct discovery every ten seconds, performance sampling
 * every second, and drag auto-scroll and list fling scrolling on each animation frame, each
 * stopping once its own condition ends. Type 2 runs a blocking reader loop for a multiplexed
 * protocol connection, and type 1 blocks forever draining a reference queue, so both need a thread
 * of their own.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.core.view.ViewCompat;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.AapService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.ReferenceQueue;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class MultiTaskRunnable2 implements Runnable {
    /**
     * Object the selected job works on; its runtime class must match what the case for type casts
     * it to, or run throws ClassCastException.
     */
    public final Object payload;
    /**
     * Selects the case in run; values 0 to 24 have cases and any other value falls to the default
     * GuardedCall path.
     */
    public final int type;

    /**
     * Swaps field f for the static k while holding lock a, so the old value is taken once and
     * replaced atomically, then passes that old value to f after the lock is released.
     */
    private final void clearPendingCallback() {
        androidx.lifecycle.b b = (androidx.lifecycle.b) payload;
        Object pending;
        synchronized (b.a) {
            pending = b.f;
            b.f = androidx.lifecycle.b.k;
        }
        b.f(pending);
    }

    @Override
    public final void run() {
        switch (type) {
            case 24: {
                throw null;
            }
            case 23: {
                ((Controller) payload).listener.onEvent(new Event(4));
                break;
            }
            case 22: {
                com.google.android.gms.common.api.Api.Client client = ((ApiCallback) ((MultiRoleAdapter) payload).delegate).client;
                // The disconnect reason names the client's runtime class followed by the sign-out
                // text.
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                break;
            }
            case 21: {
                ((ApiCallback) payload).dispatch();
                break;
            }
            case 20: {
                WifiDirectManager wifiDirectManager = (WifiDirectManager) payload;
                // While not stopped the job reposts itself every 10000 ms; a paused manager skips
                // discovery but keeps the repost, and once stopped is true the chain ends.
                if (!wifiDirectManager.stopped) {
                    if (!wifiDirectManager.paused) {
                        WifiDirectManager wifiDirectManager2 = (WifiDirectManager) payload;
                        WifiP2pManager.Channel currentChannel = wifiDirectManager2.channel;
                        // Discovery needs a channel; without one this tick does nothing but
                        // reschedule.
                        if (currentChannel != null) {
                            App.Companion companion = App.Companion;
                            AppSettings settings = SettingsRepository.getInstance(wifiDirectManager2.context).settings;
                            // In helper mode over Wi-Fi Direct, the helper-active state is set to
                            // true before each discovery attempt.
                            if (settings.getConnectionMode() == ConnectionMode2.HELPER
                                    && settings.getTransport() == TransportType.WIFI_DIRECT) {
                                AapService.helperActive.setValue(Boolean.TRUE);
                            }
                            WifiP2pManager manager = wifiDirectManager2.manager;
                            if (manager != null) {
                                manager.discoverPeers(currentChannel, new WifiDirectActionListener2(wifiDirectManager2, settings));
                            }
                        }
                    }
                    ((WifiDirectManager) payload).handler.postDelayed(this, 10000L);
                }
                break;
            }
            case 19: {
                ((SheetState) payload).setDragState(0);
                break;
            }
            case 18: {
                ToolbarWindowCallback toolbarWindowCallback = (ToolbarWindowCallback) payload;
                Window.Callback callback = toolbarWindowCallback.windowCallback;
                Menu menu = toolbarWindowCallback.ensureMenu();
                // Only a MenuBuilder2 supports suspending item updates; other Menu types are
                // cleared and filled without it.
                MenuBuilder2 menuBuilder = menu instanceof MenuBuilder2 ? (MenuBuilder2) menu : null;
                if (menuBuilder != null) {
                    menuBuilder.suspendItemUpdates();
                }
                try {
                    menu.clear();
                    // If the callback declines either creating or preparing panel 0, the menu is
                    // cleared again so it is left empty rather than partly filled.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    // Updates resume in finally, so an exception from the callback cannot leave
                    // them suspended.
                    if (menuBuilder != null) {
                        menuBuilder.resumeItemUpdates();
                    }
                }
                break;
            }
            case 17: {
                ((Toolbar) payload).showOverflowMenu();
                break;
            }
            case 16: {
                ((StaggeredGridLayoutManager) payload).D0();
                break;
            }
            case 15: {
                Observer observer = (Observer) payload;
                observer.target.dispatch(observer);
                break;
            }
            case 14: {
                PerformanceMonitor performanceMonitor = (PerformanceMonitor) payload;
                AtomicBoolean atomicBoolean = performanceMonitor.submitPending;
                LinkRate bitrate;
                // bitrate stays null when the overlay does not show BITRATE, and the link sample
                // is then neither read nor logged.
                if (!performanceMonitor.metrics.contains(OverlayMetric.BITRATE)) {
                    bitrate = null;
                } else {
                    long now = SystemClock.elapsedRealtime();
                    ProjectionResult sample = (ProjectionResult) performanceMonitor.bitrateSource.invoke();
                                        // The rate is computed from the previous and current samples over the
                    // milliseconds elapsed since the last tick; both are then stored for the next
                    // tick.
                    bitrate = SensorSelection.computeRates(performanceMonitor.lastSample, sample, now - performanceMonitor.lastSampleTime);
                    performanceMonitor.lastSample = sample;
                    performanceMonitor.lastSampleTime = now;
                    ProjectionResult linkSample = (ProjectionResult) performanceMonitor.linkSource.invoke();
                    ProjectionResult previousLink = performanceMonitor.lastLinkSample;
                    if (linkSample != null) {
                        long linkTime = linkSample.timestampMs;
                        // A link sample is handled only when it differs from the last one; the
                        // first one seen is just stored without logging.
                        if (!linkSample.equals(previousLink)) {
                            if (previousLink != null) {
                                long previousTime = previousLink.timestampMs;
                                StringBuilder builder = new StringBuilder("PerformanceOverlay: ");
                                LinkRate linkRate;
                                // A rate is computed only across consecutive samples of one
                                // session: sequence 7 then 8 yields a rate, but 7 then 9, or a
                                // changed sessionId, logs "link --".
                                if (previousLink.sessionId == linkSample.sessionId && linkSample.sequence == previousLink.sequence + 1) {
                                    linkRate = SensorSelection.computeRates(previousLink, linkSample, linkTime - previousTime);
                                } else {
                                    linkRate = null;
                                }
                                long interval = linkTime - previousTime;
                                KeyLogUtils.logInfoBuilder(builder,
                                        linkRate == null ? "link --"
                                        : String.format(Locale.US, "link over %dms total %.1f V %.1f A %.1f Mbps",
                                        Arrays.copyOf(new Object[]{Long.valueOf(interval), Double.valueOf(linkRate.totalMbps),
                                        Double.valueOf(linkRate.videoMbps), Double.valueOf(linkRate.audioMbps)}, 4)));
                            }
                            performanceMonitor.lastLinkSample = linkSample;
                        }
                    }
                }
                // compareAndSet lets a task be submitted only when the flag was false, and sets
                // it; a rejected submission clears it again so the next tick can retry.
                if (atomicBoolean.compareAndSet(false, true)) {
                    Integer targetId = performanceMonitor.targetId;
                    long timestamp = ((Number) performanceMonitor.clock.invoke()).longValue();
                    try {
                        performanceMonitor.executor.execute(new BluetoothPairingTask(performanceMonitor, targetId, timestamp, bitrate));
                    } catch (RejectedExecutionException rejectedExecutionException) {
                        atomicBoolean.set(false);
                    }
                }
                // The sampling repeats every 1000 ms whether or not anything was submitted.
                performanceMonitor.handler.postDelayed(this, 1000L);
                break;
            }
            case 13: {
                clearPendingCallback();
                break;
            }
            case 12: {
                AutoScroller autoScroller = (AutoScroller) payload;
                // Runs only while an item is selected; deltaTime is the time since scrolling
                // began, or 0 when scrollStartTime holds the Long.MIN_VALUE marker for not
                // scrolling.
                if (autoScroller.selected != null) {
                    long now = System.currentTimeMillis();
                    long scrollStart = autoScroller.scrollStartTime;
                    long deltaTime = scrollStart != Long.MIN_VALUE ? now - scrollStart : 0L;
                    RecyclerView.LayoutManager layoutManager = autoScroller.recyclerView.getLayoutManager();
                    // The rect is created lazily and reused across frames.
                    if (autoScroller.tmpRect == null) {
                        autoScroller.tmpRect = new Rect();
                    }
                    View itemView = autoScroller.selected.itemView;
                    Rect rect = autoScroller.tmpRect;
                    // The item's decoration offsets, taken as zero when the layout manager has no
                    // RecyclerView.
                    layoutManager.calculateItemDecorationsForChild(itemView, rect);
                    int dx;
                    if (layoutManager.canScrollHorizontally()) {
                        int currentX = (int) (autoScroller.selectedStartX + autoScroller.dX);
                        // dx is how far the dragged item's left edge, less its offset, sits left
                        // of the padded start; a leftward drag keeps it only when it is negative.
                        dx = currentX - autoScroller.tmpRect.left - autoScroller.recyclerView.getPaddingLeft();
                        float moveX = autoScroller.dX;
                        if (!(moveX < 0.0F) || dx >= 0) {
                            if (moveX > 0.0F) {
                                // For a rightward drag dx becomes the overshoot past the padded
                                // right edge: width 200, currentX 850, rect.right 0 and a
                                // 1000-wide view without padding give 200 + 850 + 0 - 1000 = 50,
                                // and any non-positive result becomes 0.
                                dx = autoScroller.selected.itemView.getWidth() + currentX + autoScroller.tmpRect.right
                                        - (autoScroller.recyclerView.getWidth() - autoScroller.recyclerView.getPaddingRight());
                                if (dx <= 0) {
                                    dx = 0;
                                }
                            } else {
                                dx = 0;
                            }
                        }
                    } else {
                        dx = 0;
                    }
                    int dy;
                    if (layoutManager.canScrollVertically()) {
                        int currentY = (int) (autoScroller.selectedStartY + autoScroller.dY);
                        // Vertical overshoot follows the same rules as dx, using top, bottom,
                        // height and the top and bottom padding.
                        dy = currentY - autoScroller.tmpRect.top - autoScroller.recyclerView.getPaddingTop();
                        float moveY = autoScroller.dY;
                        if (!(moveY < 0.0F) || dy >= 0) {
                            if (moveY > 0.0F) {
                                dy = autoScroller.selected.itemView.getHeight() + currentY + autoScroller.tmpRect.bottom
                                        - (autoScroller.recyclerView.getHeight() - autoScroller.recyclerView.getPaddingBottom());
                                if (dy <= 0) {
                                    dy = 0;
                                }
                            } else {
                                dy = 0;
                            }
                        }
                    } else {
                        dy = 0;
                    }
                    // Non-zero overshoots are passed through the callback's
                    // interpolateOutOfBoundsScroll with the item size, view size and elapsed
                    // scroll time before scrolling.
                    int scrollX = dx != 0
                            ? autoScroller.callback.interpolateOutOfBoundsScroll(autoScroller.recyclerView,
                                    autoScroller.selected.itemView.getWidth(), dx, autoScroller.recyclerView.getWidth(), deltaTime)
                            : dx;
                    if (dy != 0) {
                        dy = autoScroller.callback.interpolateOutOfBoundsScroll(autoScroller.recyclerView,
                                autoScroller.selected.itemView.getHeight(), dy, autoScroller.recyclerView.getHeight(), deltaTime);
                    }
                    // No movement resets the start time and ends the repost chain; otherwise the
                    // start time is set once, the view scrolls, the item may move, and
                    // autoScroller.scrollRunnable is removed before this instance is posted for
                    // the next animation frame.
                    if (scrollX == 0 && dy == 0) {
                        autoScroller.scrollStartTime = Long.MIN_VALUE;
                    } else {
                        if (autoScroller.scrollStartTime == Long.MIN_VALUE) {
                            autoScroller.scrollStartTime = now;
                        }
                        autoScroller.recyclerView.scrollBy(scrollX, dy);
                        RecyclerView.ViewHolder selected = autoScroller.selected;
                        if (selected != null) {
                            autoScroller.moveIfNecessary(selected);
                        }
                        autoScroller.recyclerView.removeCallbacks(autoScroller.scrollRunnable);
                        RecyclerView recyclerView = autoScroller.recyclerView;
                        ViewCompat.postOnAnimation(recyclerView, this);
                    }
                }
                break;
            }
            case 11: {
                ((androidx.fragment.app.FragmentManager) payload).executePendingTransactions();
                break;
            }
            case 10: {
                ((androidx.fragment.app.f) payload).d();
                break;
            }
            case 9: {
                IndicatorAnimator indicatorAnimator = (IndicatorAnimator) payload;
                ValueAnimator valueAnimator = indicatorAnimator.animator;
                // State 1 cancels the running animation first; states 1 and 2 then set state 3 and
                // animate from the current value to 0 over 500 ms, while any other state does
                // nothing.
                int state = indicatorAnimator.animationState;
                if (state == 1) {
                    valueAnimator.cancel();
                } else if (state != 2) {
                    break;
                }
                indicatorAnimator.animationState = 3;
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0F);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                break;
            }
            case 8: {
                ListWidget listWidget = (ListWidget) payload;
                listWidget.pendingStateUpdate = null;
                listWidget.drawableStateChanged();
                break;
            }
            case 7: {
                DrawableWrapper2 drawableWrapper2 = (DrawableWrapper2) payload;
                // refresh(true) is followed by invalidateSelf so the drawable is redrawn with the
                // refreshed state.
                drawableWrapper2.refresh(true);
                drawableWrapper2.invalidateSelf();
                break;
            }
            case 6: {
                androidx.fragment.app.DialogFragment dialogFragment = (androidx.fragment.app.DialogFragment) payload;
                if (dialogFragment.getDialog() != null) {
                    dialogFragment.onDismiss(dialogFragment.getDialog());
                }
                break;
            }
            case 5: {
                // Only an IllegalStateException or NullPointerException whose message equals one
                // of these two exact texts is swallowed; any other message, including null, is
                // rethrown.
                try {
                    ((ComponentActivity) payload).finishAfterTransition();
                } catch (IllegalStateException illegalStateException) {
                    if (!TextUtils.equals(illegalStateException.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw illegalStateException;
                    }
                } catch (NullPointerException nullPointerException) {
                    if (!TextUtils.equals(nullPointerException.getMessage(),
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw nullPointerException;
                    }
                }
                break;
            }
            case 4: {
                DelayedHide delayedHide = (DelayedHide) payload;
                // posted is cleared first so the hide can be posted again. While the drag helper
                // is still settling, settle is called again; otherwise, only when behavior.L
                // equals 2, behavior.D receives targetState.
                delayedHide.posted = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) delayedHide.behavior;
                SheetState dragHelper = behavior.M;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    delayedHide.settle(delayedHide.targetState);
                } else if (behavior.L == 2) {
                    behavior.D(delayedHide.targetState);
                }
                break;
            }
            case 3: {
                ScrollAnimator scrollAnimator = (ScrollAnimator) payload;
                ListWidget listWidget = scrollAnimator.target;
                FlingState flingState = scrollAnimator.flingState;
                // Does nothing once running is false, so the repost chain stops.
                if (scrollAnimator.running) {
                    if (scrollAnimator.needsReset) {
                        // The first frame after a reset starts the fling clock; stopTime -1 keeps
                        // the stop check below, which needs stopTime above 0, from firing yet.
                        scrollAnimator.needsReset = false;
                        long startTime = flingState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        flingState.stopTime = -1L;
                        flingState.lastDeltaTime = startTime;
                        flingState.stopValue = 0.5F;
                    }
                    // Stops when a stop time is set and the ramp-down window after it has passed,
                    // or when shouldAnimate returns false.
                    if (flingState.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > flingState.stopTime + flingState.rampDownDuration
                            || !scrollAnimator.shouldAnimate()) {
                        scrollAnimator.running = false;
                    } else {
                        if (scrollAnimator.needsCancel) {
                            scrollAnimator.needsCancel = false;
                            long nowMs = SystemClock.uptimeMillis();
                            // A one-off ACTION_CANCEL is delivered to the list and recycled, so
                            // the list ends the touch sequence it was handling before scrolling
                            // takes over.
                            MotionEvent cancelEvent = MotionEvent.obtain(nowMs, nowMs, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                            listWidget.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        if (flingState.lastDeltaTime != 0L) {
                            long currentTimeMs = AnimationUtils.currentAnimationTimeMillis();
                            float value = flingState.getValueAt(currentTimeMs);
                            long elapsed = currentTimeMs - flingState.lastDeltaTime;
                            flingState.lastDeltaTime = currentTimeMs;
                            // The step is elapsed ms times 4v - 4v² times velocityFactor, peaking
                            // at v = 0.5: elapsed 16, v 0.5 and factor 2 give 16 × 1 × 2 = 32
                            // pixels, while v 0 or 1 gives 0.
                            int scrollDelta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * flingState.velocityFactor);
                            ListWidget view = scrollAnimator.listTarget;
                            if (Build.VERSION.SDK_INT >= 19) {
                                ListViewScrollUtils.scrollListBy(view, scrollDelta);
                            } else {
                                // Before API 19 the scroll is emulated by reselecting the first
                                // visible position with its top shifted by the delta; it is
                                // skipped when there is no first position or child.
                                int firstVisiblePosition = view.getFirstVisiblePosition();
                                if (firstVisiblePosition != -1) {
                                    View childView = view.getChildAt(0);
                                    if (childView != null) {
                                        view.setSelectionFromTop(firstVisiblePosition, childView.getTop() - scrollDelta);
                                    }
                                }
                            }
                            ViewCompat.postOnAnimation(listWidget, this);
                        } else {
                            // A lastDeltaTime of 0 means the reset step has not run yet.
                            ThrowUtils.throwRuntime("Cannot compute scroll delta before calling start()");
                        }
                    }
                }
                break;
            }
            case 2: {
                // Blocks the calling thread in the reader loop until it ends.
                ((AdbProtocolConnection) payload).readLoop();
                break;
            }
            case 1: {
                ReferenceReaper reaper = (ReferenceReaper) payload;
                while (true) {
                    try {
                        // Each reference removed from the queue, which blocks until one is
                        // available, goes to onReferenceCleared; this case returns only once the
                        // thread is interrupted.
                        while (true) {
                            reaper.onReferenceCleared((TrackedReference) ((ReferenceQueue) reaper.referenceQueue).remove());
                        }
                    } catch (InterruptedException interruptedException) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            case 0: {
                // The priority applies to the thread that calls run, before the wrapped runnable
                // executes on it.
                android.os.Process.setThreadPriority(10);
                ((Runnable) payload).run();
                break;
            }
            default: {
                synchronized (((GuardedCall) payload).lock) {
                    ((GuardedCallback) ((GuardedCall) payload).callback).call();
                }
                break;
            }
        }
    }

    public MultiTaskRunnable2(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    /**
     * Sets type 24 with the dialog builder as payload.
     */
    public MultiTaskRunnable2(Environment2 environment, DialogBuilderBase dialogBuilderBase) {
        type = 24;
        payload = dialogBuilderBase;
    }
}
