/*
 * Tracks whether the car's multi-display service shows the cluster map page and reports each
 * change to a listener. Requests alternate between two events and send their binder transactions
 * on a single worker thread, while all timing lives in callbacks posted to a main-looper Handler.
 * requestPage posts an expiry after the show timeout, updateTiming records a reply's deadline and
 * reschedules the stability and check callbacks, and reset cancels them all, dismisses the active
 * request on the worker and reports the page as not confirmed.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import com.evtavan.openheadunit.aap.AapService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tracks the car's cluster map page through the vendor multi-display service and
 * reports whether the page is currently confirmed.
 */
public final class MultiDisplayController {

    /**
     * Interface descriptor written first in every transaction so the remote side can verify it.
     */
    private static final String TX = "com.wm.msdcomsdk.ICSAidlInterface";

    // The car's multi-display service.
    public static final ComponentName SERVICE_COMPONENT = new ComponentName(
            "com.wm.multidisplay", "com.wm.multidisplay.server.MultiDisplayService");

    /**
     * How long a requested page has to appear before expiryRunnable fires.
     */
    private static final long SHOW_TIMEOUT_MS = 300;
    /**
     * Added to the page's last activity time to give a visible page's deadline.
     */
    private static final long TRANSITION_BUFFER_MS = 550;
    /**
     * scheduleCheck fires this many milliseconds before the page's last activity time.
     */
    private static final long SETTLE_MS = 150;

    public final Context appContext;
    // Notified whenever the map page confirmation changes.
    public final PermissionCallback pageListener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Single worker thread: serializes the binder transactions in submission order.
    public final ExecutorService worker =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(6));

    /**
     * Each callback is posted and removed by identity, so removeCallbacks cancels only the pending
     * runs of that stage.
     */
    public final StageRunnable checkRunnable = new StageRunnable(this, 0);
    public final StageRunnable expiryRunnable = new StageRunnable(this, 1);
    public final StageRunnable stabilityRunnable = new StageRunnable(this, 2);
    public final PollTask pollTask = new PollTask(this, 2);

    public boolean registered;
    public boolean suspended;
    public boolean started;
    /**
     * The page that scheduleCheck keeps checking; reset clears it and dismisses it.
     */
    public ClusterPage activeRequest;
    /**
     * Incremented on each request and stored as the page's revision; a nonzero revision marks a
     * request still outstanding.
     */
    public int requestCounter;
    // Whether the car has confirmed the map page; null until first reported.
    public Boolean mapPageConfirmed;

    public MultiDisplayController(AapService service, PermissionCallback pageListener) {
        this.pageListener = pageListener;
        this.appContext = service.getApplicationContext();
    }

    /**
     * Binds the car's multi-display service; once connected, pollTask checks its binder with a
     * fresh cluster page and the page is requested. started tells whether the bind was taken.
     */
    public final void start() {
        if (!started) {
            started = appContext.bindService(new Intent().setComponent(SERVICE_COMPONENT), pollTask, Context.BIND_AUTO_CREATE);
        }
    }

    /** Lets the service go: the active page is dismissed and the map page no longer confirmed. */
    public final void stop() {
        if (started) {
            started = false;
            appContext.unbindService(pollTask);
        }
        registered = false;
        reset();
    }

    // Sends the page id and observer binder to the multi-display service under the given code.
    public static boolean sendTransaction(ClusterPage page, int transactionCode) {
        // Returns false when the remote side doesn't handle the code; an exception written in the
        // reply is thrown by readException, and both parcels are recycled in every case.
        try {
            IBinder token = page.token;
            Parcel parcel1 = Parcel.obtain();
            Parcel parcel2 = Parcel.obtain();
            try {
                parcel1.writeInterfaceToken(TX);
                parcel1.writeString(page.pageId);
                parcel1.writeStrongBinder(page.observer);
                if (!token.transact(transactionCode, parcel1, parcel2, 0)) {
                    return false;
                }
                parcel2.readException();
            } finally {
                parcel2.recycle();
                parcel1.recycle();
            }
            return true;
        } catch (Throwable th) {
            // Passes checked exceptions such as RemoteException through unwrapped.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Reports only changes: a repeated value is ignored, the first report is passed on without a
     * log line, and later flips are logged.
     */
    public final void setMapConfirmed(boolean confirmed) {
        boolean equals = Boolean.valueOf(confirmed).equals(mapPageConfirmed);
        if (equals) {
            return;
        }
        if (mapPageConfirmed != null) {
            Diagnostics.i("WeltClusterPage: " + (confirmed ? "map page confirmed" : "map page no longer confirmed"));
        }
        mapPageConfirmed = confirmed;
        pageListener.onPageConfirmed(confirmed);
    }

    /**
     * Handles a page reply: clears the outstanding revision and the expiry, then stores the
     * deadline for the event that was sent. Visible true gives lastActivity + 550 ms, false gives
     * 0, null changes nothing. Example: a request at 10 000 sets lastActivity to 10 300, so a
     * visible reply gives 10 850.
     */
    public final void updateTiming(ClusterPage page, Boolean visible) {
        page.revision = 0;
        mainHandler.removeCallbacks(expiryRunnable);
        long buffer = page.lastActivity;
        TimingWindow state = page.buffer;
        SettingEvent event = page.state;
        Long deadline = visible == null ? null : Long.valueOf(visible.booleanValue() ? buffer + TRANSITION_BUFFER_MS : 0L);
        if (deadline != null) {
            int ordinal = event.ordinal();
            if (ordinal == 0) {
                state.primaryUntil = deadline.longValue();
            } else if (ordinal == 1) {
                state.secondaryUntil = deadline.longValue();
            } else {
                // Events beyond the first two ordinals stop here without rescheduling anything.
                Diagnostics.noBranchMatched();
                return;
            }
        }
        scheduleConfirmation(page);
        scheduleCheck(page);
    }

    /**
     * Cancels all three callbacks first so no stale check or expiry fires; the dismissal runs on
     * the worker after any transactions already queued.
     */
    public final void reset() {
        mainHandler.removeCallbacks(checkRunnable);
        mainHandler.removeCallbacks(expiryRunnable);
        mainHandler.removeCallbacks(stabilityRunnable);
        ClusterPage page = activeRequest;
        activeRequest = null;
        if (page != null) {
            Runnable dismiss = () -> sendTransaction(page, 2);
            worker.execute(dismiss);
        }
        setMapConfirmed(false);
    }

    // Starts a new request for the page unless one is already pending; alternates between page and theme.
    public final void requestPage(ClusterPage page) {
        boolean attached = page.attached;
        // A page already attached or with an outstanding revision is skipped, so at most one
        // request per page is in flight.
        if (attached || page.revision != 0) {
            return;
        }
        int revisionCounter = requestCounter;
        int counter = revisionCounter + 1;
        requestCounter = counter;
        // The event sent now is the stored lastState, and the stored one flips: after PAGE it
        // becomes THEME, after anything else PAGE.
        SettingEvent settingEvent = page.lastState;
        SettingEvent event2 = SettingEvent.PAGE;
        if (settingEvent == event2) {
            event2 = SettingEvent.THEME;
        }
        page.lastState = event2;
        page.revision = counter;
        page.state = settingEvent;
        // lastActivity is pushed ahead by the same 300 ms as the expiry delay, so the two line up.
        page.lastActivity = SystemClock.elapsedRealtime() + SHOW_TIMEOUT_MS;
        page.attached = true;
        mainHandler.postDelayed(expiryRunnable, SHOW_TIMEOUT_MS);
        worker.execute(new WifiAddressTask(this, page, counter, settingEvent));
    }

    // Keeps the page confirmed until the earlier of the two timing deadlines.
    public final void scheduleConfirmation(ClusterPage page) {
        // Confirmed stays true only while the earlier deadline lies ahead. Example: deadlines 10
        // 850 and 0 give stableAt 0, so the delay clamps to 0, nothing is posted and the page is
        // reported unconfirmed.
        mainHandler.removeCallbacks(stabilityRunnable);
        TimingWindow timing = page.buffer;
        long now = SystemClock.elapsedRealtime();
        long stableAt = Math.min(timing.primaryUntil, timing.secondaryUntil);
        long delay = stableAt - now;
        if (delay < 0) {
            delay = 0;
        }
        if (delay > 0) {
            mainHandler.postDelayed(stabilityRunnable, delay);
        }
        setMapConfirmed(delay > 0);
    }

    // Schedules the next check shortly before the active page's last activity time.
    public final void scheduleCheck(ClusterPage page) {
        boolean suspended = this.suspended;
        // No check is scheduled while suspended, for a page that isn't the active request, or
        // while a request for it is attached.
        if (activeRequest != page || suspended || page.attached) {
            return;
        }
        mainHandler.removeCallbacks(checkRunnable);
        // Example: lastActivity 10 300 puts the check at 10 150; if now is already 10 200, the
        // delay clamps to 0 and it runs at once.
        long idleMs = (page.lastActivity - SETTLE_MS);
        long nowMs = SystemClock.elapsedRealtime();
        long delay = idleMs - nowMs;
        if (delay < 0) {
            delay = 0;
        }
        mainHandler.postDelayed(checkRunnable, delay);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // The unchecked cast lets a checked throwable leave undeclared; this method never returns
        // normally.
        throw (T) th;
    }
}
