/*
 * Counts an audio output's consecutive failures and picks the next action: the first failure only
 * waits, the next ones reopen the output, and after BACKOFF_MS.length reopens it stops. Progress
 * clears the failures only before the first one; after that the owner replaces the policy once
 * output has been healthy for a while. BACKOFF_MS also
 * spaces the ZBT connection's retries.
 */
package unnamed;

public final class RetryPolicy {
    public static final long[] BACKOFF_MS = {1000L, 2000L, 5000L, 10000L};

    /** Start of the current run of writes without progress, or -1. */
    public long stallStartMs = -1L;
    /** 1 while no failure has been counted; a failure sets it to 0 until the policy is replaced. */
    public long streak = 1L;
    public int failures;

    public WriteErrorAction nextRetryAction() {
        failures++;
        streak = 0L;
        if (failures == 1) return WriteErrorAction.WAIT;
        if (failures <= BACKOFF_MS.length + 1) return WriteErrorAction.REOPEN;
        return WriteErrorAction.STOP;
    }
}
