/*
 * Runs one of six focus and recovery jobs on a shared AapTransport, chosen by the mode given at
 * construction. The jobs send focus messages, recheck whether focus can be regained, flush queued
 * frames, finish a keyframe cycle, or decide how to repair a picture that is still unrepaired.
 * Each job reads and changes transport state under the transport's locks. Most jobs reschedule
 * follow-ups on the transport's handler, removing any pending copy first so that only one stays
 * queued.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FocusRetryTask implements Runnable {
    /**
     * Selects the branch in run: 0 to 4 pick the fixed jobs, and any other value runs the
     * unrepaired-picture check.
     */
    public final int mode;
    public final AapTransport task;

    public FocusRetryTask(AapTransport aapTransport, int mode) {
        this.mode = mode;
        this.task = aapTransport;
    }

    /**
     * Acts only when the handler exists, the transport is open, focus is active, a channel exists,
     * the join session is ready and the pending state is Releasable. It then stamps a check and
     * posts frameQuietTask one second later.
     */
    private final void checkFocusRegain() {
        AapTransport aapTransport = this.task;
        synchronized (aapTransport.lock) {
            Handler handler = aapTransport.handler;
            if (handler != null && !aapTransport.closed && aapTransport.focusState.active && aapTransport.activeChannel != null && aapTransport.joinSession.isReady() && (aapTransport.pendingState instanceof Releasable)) {
                aapTransport.scheduleCheck(AapTransport.nowMillis());
                handler.postDelayed(aapTransport.frameQuietTask, 1000L);
            }
        }
    }

    /**
     * Holds the session lock while sending, so frames are not interleaved with other users of the
     * session. Frames come from a snapshot taken under the source's own lock, so sending works on
     * a stable list.
     */
    private final void checkFrameQuiet() {
        AapTransport aapTransport = this.task;
        NativeJoinSession nativeJoinSession = aapTransport.joinSession;
        synchronized (nativeJoinSession) {
            if (!nativeJoinSession.isReady()) {
                return;
            }
            if (!nativeJoinSession.failed) {
                List list;
                synchronized ((ConnectionSessionSource) nativeJoinSession.target) {
                    list = ((ConnectionSessionSource) nativeJoinSession.target).snapshot();
                }
                Iterator it = list.iterator();
                // Returns once every queued frame went out; a failed send falls through.
                do {
                    if (!it.hasNext()) {
                        return;
                    }
                } while (nativeJoinSession.sendFramed((byte[]) it.next()));
            }
        }
        // Reached when the session has failed or any frame fails to send. This runs after the
        // session lock is released.
        aapTransport.requestFocus(false);
    }

    @Override // java.lang.Runnable
    public final void run() {
        long delay;
        int mode = this.mode;
        AapTransport aapTransport = this.task;
        switch (mode) {
            case 0:
                aapTransport.sendMessage(new DecodedMessage(14, true, true));
                return;
            case 1:
                checkFocusRegain();
                return;
            case 2:
                // Removes any queued copy before running regainFocusTask directly, so the task
                // runs now rather than twice.
                Handler handler = aapTransport.handler;
                if (handler != null) {
                    handler.removeCallbacks(aapTransport.regainFocusTask);
                }
                if (!aapTransport.closed) {
                    aapTransport.regainFocusTask.run();
                    return;
                }
                return;
            case 3:
                checkFrameQuiet();
                return;
            case 4:
                // Either way the keyframe-cycle flag is cleared afterwards, allowing a new cycle
                // to start.
                if (aapTransport.focusSuppressed) {
                    Log4.i("AapTransport: skipping keyframe-cycle focus regain while projection focus is suppressed");
                } else {
                    Log4.r("AapTransport: retaking video focus to complete the keyframe cycle");
                    aapTransport.sendMessage(new DecodedMessage(2, true, true));
                }
                ((AtomicBoolean) aapTransport.keyframeCycleFlag.ref).set(false);
                return;
            default:
                // Does nothing when unrepairedSince is 0, meaning no unrepaired start time is
                // stored.
                synchronized (aapTransport) {
                    long unrepairedSince = aapTransport.unrepairedSince;
                    if (unrepairedSince == 0) {
                        return;
                    }
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    String spent = aapTransport.focusCycleCount + "/3";
                    int cycleCount = aapTransport.focusCycleCount;
                    long lastCycleAt = aapTransport.lastCycleAt;
                    long lastLossAt = aapTransport.lastLossAt;
                    // Nudges if the picture has been unrepaired under 2 s, three cycles are spent,
                    // or the last cycle was under 60 s ago. Otherwise it cycles if there is no
                    // loss, the last loss was 15 s or more ago, or the loss came under 2 s after
                    // the start. Otherwise it waits at cycle count 2 or under 60 s unrepaired.
                    // Example: 5 s unrepaired, no cycles, loss 3 s ago gives WAIT_FOR_QUIET.
                    FocusAction focusAction = elapsedRealtime - unrepairedSince < 2000 ? FocusAction.NUDGE : cycleCount >= 3 ? FocusAction.NUDGE : (lastCycleAt == 0 || elapsedRealtime - lastCycleAt >= 60000) ? (lastLossAt == 0 || elapsedRealtime - lastLossAt >= 15000 || lastLossAt - unrepairedSince < 2000) ? FocusAction.CYCLE_FOCUS : cycleCount == 2 ? FocusAction.WAIT_FOR_QUIET : elapsedRealtime - unrepairedSince < 60000 ? FocusAction.WAIT_FOR_QUIET : FocusAction.CYCLE_FOCUS : FocusAction.NUDGE;
                    int ordinal = focusAction.ordinal();
                    if (ordinal == 0) {
                        Log4.r("AapTransport: picture unrepaired for " + (elapsedRealtime - unrepairedSince) + "ms, no cycle available now (" + spent + " spent) - waiting for the phone's own keyframe");
                        delay = 2000;
                    } else if (ordinal == 1) {
                        Handler cycleHandler = aapTransport.handler;
                        if (cycleHandler == null) {
                            return;
                        }
                        // Returns early without reaching the shared reschedule at the end; the
                        // check is reposted 2 s later, replacing any pending copy.
                        if (aapTransport.isCycleInFlight()) {
                            Log4.r("AapTransport: picture unrepaired for " + (elapsedRealtime - unrepairedSince) + "ms - a focus cycle is already in flight, waiting for it");
                            cycleHandler.removeCallbacks(aapTransport.unrepairedCheckTask);
                            cycleHandler.postDelayed(aapTransport.unrepairedCheckTask, 2000L);
                            return;
                        }
                        // Counts the cycle and stamps both times before sending, so the next
                        // decision sees this cycle. The cycle check is posted 400 ms later,
                        // replacing any pending copy.
                        aapTransport.focusCycleCount++;
                        aapTransport.totalCycles++;
                        aapTransport.lastCycleAt = elapsedRealtime;
                        aapTransport.lastKickAt = elapsedRealtime;
                        Log4.r("AapTransport: picture unrepaired for " + (elapsedRealtime - unrepairedSince) + "ms - cycling video focus (" + aapTransport.focusCycleCount + "/3)");
                        aapTransport.cycleInFlight = true;
                        aapTransport.sendMessage(new DecodedMessage(2, false, false));
                        cycleHandler.removeCallbacks(aapTransport.cycleCheckTask);
                        cycleHandler.postDelayed(aapTransport.cycleCheckTask, 400L);
                        delay = 2000;
                    } else {
                        if (ordinal != 2) {
                            // Thrown for any ordinal outside 0 to 2.
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        int reports = aapTransport.unrepairedReports;
                        long lastReportAt = aapTransport.lastReportAt;
                        // Logs the first ten reports freely, then at most one per 60 s. Skipped
                        // checks are counted and added to the next report, then the count is
                        // reset.
                        boolean shouldReport = reports < 10 || elapsedRealtime - lastReportAt >= 60000;
                        int suppressed = aapTransport.suppressedChecks;
                        if (shouldReport) {
                            aapTransport.suppressedChecks = 0;
                            aapTransport.unrepairedReports = reports + 1;
                            aapTransport.lastReportAt = elapsedRealtime;
                            String moreChecks = suppressed > 0 ? " (and " + suppressed + " more checks since the last report)" : "";
                            Log4.r("AapTransport: picture unrepaired for " + (elapsedRealtime - unrepairedSince)
                                    + "ms but the stream is still losing frames (last " + (elapsedRealtime - aapTransport.lastLossAt)
                                    + "ms ago) - holding the cycle until it settles (" + spent + " spent)" + moreChecks);
                            delay = 2000;
                        } else {
                            aapTransport.suppressedChecks = suppressed + 1;
                            delay = 2000;
                        }
                    }
                    // Reschedules only while fewer than three cycles are spent: 2 s for
                    // WAIT_FOR_QUIET and 60 s otherwise. A pending check is removed first so that
                    // only one stays queued.
                    if (aapTransport.focusCycleCount < 3) {
                        if (focusAction != FocusAction.WAIT_FOR_QUIET) {
                            delay = 60000;
                        }
                        Handler handler2 = aapTransport.handler;
                        if (handler2 != null) {
                            handler2.removeCallbacks(aapTransport.unrepairedCheckTask);
                        }
                        Handler handler3 = aapTransport.handler;
                        if (handler3 != null) {
                            handler3.postDelayed(aapTransport.unrepairedCheckTask, delay);
                        }
                    }
                    return;
                }
        }
    }
}
