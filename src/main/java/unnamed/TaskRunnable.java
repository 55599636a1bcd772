/*
 * Packs several unrelated deferred jobs into one Runnable. The kind set by a constructor picks the
 * branch of run(), and the three Object fields hold that branch's inputs, cast back to their real
 * types only inside it. Branches 0 and 1 write a pending frame on an AapTransport. Branch 1 also
 * rate-limits the frame through the transport's pending queue and re-posts itself on a Handler
 * until the wait is over. Branch 2 completes a suspended continuation, 3 steps an app bar fling
 * each animation frame, 4 finishes a media browser service connection, 5 runs a load and posts its
 * result, and the default starts an animation.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsAnimationCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public final class TaskRunnable implements Runnable {
    /** Selects which task {@link #run()} performs. */
    public final int kind;
    /**
     * Inputs of the chosen branch; their types depend on kind, and a mismatch shows up only as a
     * ClassCastException in run().
     */
    public final Object target, argument, source;

    public TaskRunnable(CoroutineScope scope, CancellableContinuationImpl continuation, HctWakeRequest request, Function1 callback) {
        this.kind = 2;
        this.target = continuation;
        this.argument = request;
        this.source = callback;
    }

    public TaskRunnable(View view, WindowInsetsAnimationCompat animation, TaggedHolder holder, ValueAnimator animator) {
        this.kind = 6;
        this.target = view;
        this.argument = holder;
        this.source = animator;
    }

    /**
     * Stores the transport as target; the last constructor takes source before target, so the
     * argument order differs between the two.
     */
    public TaskRunnable(AapTransport transport, Object argument, Object source, int kind) {
        this.kind = kind;
        this.target = transport;
        this.argument = argument;
        this.source = source;
    }

    /**
     * Generic form for any kind; here source comes first, unlike the transport constructor.
     */
    public TaskRunnable(Object source, Object target, Object argument, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object result;
        Message2 message;
        switch (this.kind) {
            case 0: {
                AapTransport transport = (AapTransport) this.target;
                // A closed transport drops the frame; otherwise the frame is written only when
                // settings are enabled, the writer is ready and the supplier in argument answers
                // true.
                if (transport.closed) return;
                if (transport.settings.enabled) {
                    ValueWriter writer = transport.writer;
                    if (writer.isReady() && ((Boolean) ((Function0) this.argument).invoke()).booleanValue()) {
                        ((AapTransport) this.target).writeFrame(((AapMessage2) this.source).size,
                                ((AapMessage2) this.source).data);
                    }
                }
                return;
            }
            case 1: {
                AapTransport transport = (AapTransport) this.target;
                if (transport.closed) return;
                TimeoutQueue queue = transport.pendingQueue;
                PendingRecord record = ((PendingEntry) this.argument).record;
                long now = System.nanoTime();
                WaitResult waitResult;
                synchronized (queue) {
                    // A record that was removed from the queue or replaced there since this task
                    // was posted is stale, so nothing is sent.
                    if (((LinkedHashMap) queue.entries).get(record.key) != record) {
                        waitResult = new WaitResult(null, 0, 3);
                    } else {
                        Long timestamp = record.lastSeen;
                        // The remaining wait is the timeout minus the time since the last send, in
                        // System.nanoTime units. No prior send, or a clock reading before it,
                        // means no wait. Example: a timeout of 5,000,000 with the last send
                        // 2,000,000 ago leaves 3,000,000.
                        long delay = (timestamp == null || now < timestamp) ? 0 :
                                record.timeoutMs - (now - timestamp);
                        if (delay < 0) delay = 0;
                        if (delay > 0) {
                            waitResult = new WaitResult(null, delay, 1);
                        } else {
                            // Due now: the pending message is taken and the record disarmed under
                            // the lock, so a second run cannot send the same message twice.
                            message = record.pending;
                            record.pending = null;
                            record.armed = false;
                            // The send time moves only when something is actually sent, so the
                            // next full wait starts from now.
                            if (message != null) record.lastSeen = now;
                            waitResult = new WaitResult(message, 0, 2);
                        }
                    }
                }

                long pendingMs = waitResult.delayMs;
                // Still waiting: this same task is re-posted for the rest of the wait, and
                // 1,500,000 rounds to 1 + 1 = 2 ms. If the handler refuses the post, the record
                // leaves the queue so it does not stay queued with no task to fire it.
                if (pendingMs > 0) {
                    // Remaining nanoseconds rounded up to whole milliseconds.
                    if (!((Handler) this.source).postDelayed(this, (pendingMs - 1) / 1_000_000 + 1)) {
                        ((AapTransport) this.target).pendingQueue.remove(
                                ((PendingEntry) this.argument).record);
                    }
                } else {
                    // The frame is written after the queue lock is released; a null message means
                    // nothing was pending.
                    Message2 msg2 = (Message2) waitResult.message;
                    if (msg2 != null) {
                        AapTransport aapTransport = (AapTransport) this.target;
                        aapTransport.writeFrame(msg2.size, msg2.data);
                    }
                }
                return;
            }

            case 2: {
                CancellableContinuationImpl continuation = (CancellableContinuationImpl) this.target;
                HctWakeRequest request = (HctWakeRequest) this.argument;
                Function1 callback = (Function1) this.source;
                Object outcome;
                try {
                    // The request is checked for expiry both before and after the callback; a
                    // throw from either check or from the callback becomes an ErrorResult2 outcome
                    // instead of escaping run().
                    request.checkNotExpired();
                    outcome = callback.invoke(request);
                    request.checkNotExpired();
                } catch (Throwable t) {
                    outcome = new ErrorResult2(t);
                }

                // The shared active flag is cleared whatever the outcome. The continuation is
                // resumed only while its state is still a SuspendedState; otherwise the outcome is
                // dropped.
                SteamLifetimeTask.active.set(false);
                Object oldValue = CancellableContinuationImpl.resultUpdater.get(continuation);
                if (oldValue instanceof SuspendedState) {
                    continuation.resumeWith(new ResultUtil(outcome));
                }
                return;
            }
            case 3: {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                OffsetBehavior behavior = (OffsetBehavior) this.source;
                View child = (View) this.argument;
                // A missing child or scroller ends the fling loop without posting again.
                if (child == null) break;
                OverScroller scroller = behavior.scroller;
                if (scroller == null) break;
                // Once the scroller has finished, the closing calls run once and the loop stops.
                // While it is still running, the current Y is applied and this task is posted for
                // the next animation frame, repeating until computeScrollOffset returns false.
                if (!scroller.computeScrollOffset()) {
                    ((AppBarLayout.BaseBehavior) behavior).B(coordinatorLayout, (AppBarLayout) child);
                    AppBarLayout appBar = (AppBarLayout) child;
                    if (appBar.l) {
                        appBar.d(appBar.e(
                                AppBarLayout.BaseBehavior.y(coordinatorLayout)));
                    }
                    break;
                }
                behavior.applyOffset(coordinatorLayout, child, behavior.scroller.getCurrY());
                ViewUtils.postOnAnimation(child, this);
                break;
            }
            case 4: {
                ComponentName component = (ComponentName) this.target;
                ServiceConnectionWrapper wrapper = (ServiceConnectionWrapper) this.source;
                BrowserImpl browser = (BrowserImpl) wrapper.browser;
                IBinder binder = (IBinder) this.argument;
                if (LogFlags.DEBUG) {
                    Log.d("MediaBrowserCompat", "MediaServiceConnection.onServiceConnected name=" +
                            component + " binder=" + binder);
                    browser.logState();
                }
                // Only a connection that is still current wires the browser up; a stale callback
                // is ignored.
                if (wrapper.isCurrent("onServiceConnected")) {
                    browser.serviceCallbacks =
                            new TaggedHolder(binder, browser.rootHints);
                    browser.serviceMessenger = new Messenger(browser.callbacksHandler);
                    CallbackHandler handler = browser.callbacksHandler;
                    Messenger messenger = browser.serviceMessenger;
                    handler.getClass();
                    // The callbacks handler keeps only a weak reference to the browser's
                    // messenger.
                    handler.messengerRef = new WeakReference<>(messenger);
                    browser.state = 2;
                    try {
                        if (LogFlags.DEBUG) {
                            Log.d("MediaBrowserCompat", "ServiceCallbacks.onConnect...");
                            browser.logState();
                        }

                        TaggedHolder callbacks = browser.serviceCallbacks;
                        Context context = browser.context;
                        Messenger messenger1 = browser.serviceMessenger;
                        callbacks.getClass();
                        // The connect request carries this app's package name, its process id and
                        // the root hints held in the callbacks holder, and is sent along with the
                        // browser's messenger.
                        Bundle bundle = new Bundle();
                        bundle.putString("data_package_name", context.getPackageName());
                        bundle.putInt("data_calling_pid", android.os.Process.myPid());
                        bundle.putBundle("data_root_hints",
                                (Bundle) callbacks.secondary);
                        callbacks.sendBundleMessage(1, bundle, messenger1);
                    } catch (RemoteException e) {
                        // A RemoteException is only logged; the browser keeps the state set above.
                        Log.w("MediaBrowserCompat", "RemoteException during connect for " + browser.serviceName);
                        if (LogFlags.DEBUG) {
                            Log.d("MediaBrowserCompat", "ServiceCallbacks.onConnect...");
                            browser.logState();
                        }
                    }
                }
                break;
            }
            case 5: {
                LoadTask loadTask = (LoadTask) this.target;
                try {
                    // Any Exception from the load becomes a null result, so the callback is still
                    // called.
                    result = loadTask.call();
                } catch (Exception e) {
                    result = null;
                }
                ResultCallback callback2 = (ResultCallback) this.argument;
                Handler handler = (Handler) this.source;
                // The result is delivered by posting to the handler, so the callback runs on that
                // handler's thread rather than on this one.
                handler.post(new ResultDispatch(12, callback2, result, false));
                break;
            }
            // Kind 6 and any unhandled kind: the view is prepared with the holder, then the
            // animator is started.
            default:
                AnimationHelper.prepare((View) this.target,
                        (TaggedHolder) this.argument);
                ((ValueAnimator) this.source).start();
        }
    }
}
