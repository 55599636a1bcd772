/*
 * Guards a single wake request with a deadline. Every check is synchronized on the instance. The
 * request counts as expired once the clock reaches the deadline or active is false, and at most
 * one caller is admitted.
 */
package unnamed;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

public final class HctWakeRequest {
    public final Function0 clock;
    public final long deadline;
    public boolean active = true;
    public boolean admitted;

    public HctWakeRequest(long j) {
        NanoTimeFunction2 nanoTimeFunction2 = NanoTimeFunction2.INSTANCE;
        this.deadline = j;
        this.clock = nanoTimeFunction2;
    }

    public final synchronized void checkNotExpired() throws IOException {
        if (this.active) {
            // Subtracting before comparing keeps the test correct even if the clock value wraps
            // past Long.MAX_VALUE.
            if (((Number) this.clock.invoke()).longValue() - this.deadline < 0) {
                return;
            }
        }
        throw new IOException("HCT: status request expired");
    }

    public final synchronized boolean tryAdmit(Function0 condition) {
        boolean zBooleanValue;
        try {
            checkNotExpired();
            if (this.admitted) {
                throw new IOException("HCT: wake request already admitted");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        // The condition runs while the lock is held. admitted is set only on true, so a false
        // result leaves the request open for a later attempt.
        zBooleanValue = ((Boolean) condition.invoke()).booleanValue();
        if (zBooleanValue) {
            this.admitted = true;
        }
        return zBooleanValue;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so the checked exception escapes unchanged; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
