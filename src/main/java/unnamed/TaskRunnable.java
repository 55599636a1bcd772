/*
 * Packs several unrelated deferred jobs into one Runnable. The kind set by a constructor picks the
 * branch of run(), and the three Object fields hold that branch's inputs, cast back to their real
 * types only inside it. Branches 0 and 1 write a pending frame on an AapTransport. Branch 1 also
 * rate-limits the frame through the transport's pending queue and re-posts itself on a Handler
 * until the wait is over. Branch 2 completes a suspended continuation, 3 steps an app bar fling
 * each animation frame, 4 finishes a media browser service connection, 5 runs a load and posts its
 * result, and the default starts an animation. Kind 6 made for a TooltipPopup is that popup's
 * debounced refresh. Branches 3 to 5 and the animation hand on to the served classes whose inner
 * runnables they copy (AppBarLayout.BaseBehavior, MediaBrowserCompat's service connection,
 * FontRequestWorker's reply, WindowInsetsAnimationCompat).
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Consumer;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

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

    public TaskRunnable(View view, WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat holder, ValueAnimator animator) {
        this.kind = 6;
        this.target = view;
        this.argument = holder;
        this.source = animator;
    }

    /** A task of the given kind on one owner, such as a TooltipPopup's refresh (kind 6). */
    public TaskRunnable(Object target, int kind) {
        this((Object) null, target, null, kind);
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
                if (transport.transportEnabled) {
                    if (((Boolean) ((Function0) this.argument).invoke()).booleanValue()) {
                        ((AapTransport) this.target).send(((AapMessage2) this.source).size,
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
                kotlin.Pair waitResult;
                synchronized (queue) {
                    // A record that was removed from the queue or replaced there since this task
                    // was posted is stale, so nothing is sent.
                    if (((LinkedHashMap) queue.entries).get(record.key) != record) {
                        waitResult = new kotlin.Pair(null, 0L);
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
                            waitResult = new kotlin.Pair(null, delay);
                        } else {
                            // Due now: the pending message is taken and the record disarmed under
                            // the lock, so a second run cannot send the same message twice.
                            message = record.pending;
                            record.pending = null;
                            record.armed = false;
                            // The send time moves only when something is actually sent, so the
                            // next full wait starts from now.
                            if (message != null) record.lastSeen = now;
                            waitResult = new kotlin.Pair(message, 0L);
                        }
                    }
                }

                long pendingMs = (Long) waitResult.getSecond();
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
                    Message2 msg2 = (Message2) waitResult.getFirst();
                    if (msg2 != null) {
                        AapTransport aapTransport = (AapTransport) this.target;
                        aapTransport.send(msg2.size, msg2.data);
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
                // resumed only while it is still active; otherwise the outcome is dropped.
                SteamLifetimeTask.active.set(false);
                if (continuation.isActive()) {
                    continuation.resumeWith(new ResultUtil(outcome));
                }
                return;
            }
            case 3: {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) this.source;
                View child = (View) this.argument;
                // A missing child ends the fling without more steps.
                if (child == null) break;
                // The served behavior steps its own fling scroller each animation frame; once the
                // fling ends it snaps to a child and updates the lifted state, as here.
                behavior.onStopNestedScroll(coordinatorLayout, (AppBarLayout) child, child, ViewCompat.TYPE_NON_TOUCH);
                break;
            }
            case 4: {
                // The served MediaBrowserCompat connection wires the browser up when it is still
                // current, and ignores a stale callback.
                ((ServiceConnection) this.source).onServiceConnected((ComponentName) this.target, (IBinder) this.argument);
                break;
            }
            case 5: {
                Callable loadTask = (Callable) this.target;
                try {
                    // Any Exception from the load becomes a null result, so the callback is still
                    // called.
                    result = loadTask.call();
                } catch (Exception e) {
                    result = null;
                }
                Consumer callback2 = (Consumer) this.argument;
                Handler handler = (Handler) this.source;
                Object loaded = result;
                // The result is delivered by posting to the handler, so the callback runs on that
                // handler's thread rather than on this one.
                handler.post(() -> callback2.accept(loaded));
                break;
            }
            // Kind 6 and any unhandled kind: the view is prepared with the holder, then the
            // animator is started. A TooltipPopup's refresh wakes whatever waits on the popup for
            // its sources' next values.
            default:
                if (!(this.target instanceof View)) {
                    new BoundAction(this.target, this.kind).run();
                    break;
                }
                // Dispatching the start to the view's callbacks with these bounds is the served
                // WindowInsetsAnimationCompat's own work.
                ((ValueAnimator) this.source).start();
        }
    }
}
