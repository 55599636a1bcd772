/*
 * Logs deliberate video-stream fault injection as described by an InjectionBudget. It writes a
 * one-off banner, a line for each injected fault, one notice when the budget runs out, and a
 * summary no more often than every 15 seconds.
 */
package unnamed;

import android.os.SystemClock;

public final class FaultInjectionLogger {
    /**
     * Once set, it keeps the budget-spent notice from being logged again by this logger.
     */
    public boolean faultBudgetSpent;
    public Object tag;
    /**
     * Time of the last periodic summary in elapsedRealtime milliseconds. It starts at
     * construction, so the first summary comes no sooner than 15 seconds later.
     */
    public long lastLogTime;

    public FaultInjectionLogger(String tag) {
        this.tag = tag;
        this.lastLogTime = SystemClock.elapsedRealtime();
    }

    public void logInjectionEnabled(InjectionBudget budget) {
        budget.getClass();
        Log4.logf(((String) this.tag).concat(": FAULT INJECTION IS ON - %s. The video stream is being corrupted on purpose; this log does not show a real fault."), budget.describe());
    }

    public void logInjectedFault(InjectionBudget budget, StartCodeMode mode, int flag, int len) {
        // The tag must be a String, because it is cast here and prefixed to every message.
        String message = (String) this.tag;
        budget.getClass();
        if (mode != StartCodeMode.NONE) {
            Log4.logf(message.concat(": FAULT INJECTED (#%d of %d candidates): %s on flag %d, len=%d"), budget.injected, budget.candidatesSeen, mode, flag, len);
        }

        // A budget of 0 never counts as spent.
        if (!(this.faultBudgetSpent) && budget.budget != 0 && budget.injected >= budget.budget) {
            this.faultBudgetSpent = true;
            Log4.logf(message.concat(": fault injection budget spent after %d faults - the stream is clean from here"), budget.injected);
        }
        long now = SystemClock.elapsedRealtime();
        if (now - (this.lastLogTime) < 15000L) {
            return;
        }
        this.lastLogTime = now;
        Log4.logf(message.concat(": fault injection - %s"), budget.describe());
    }

    /**
     * Leaves tag null and lastLogTime at 0.
     */
    public FaultInjectionLogger() {
    }
}
