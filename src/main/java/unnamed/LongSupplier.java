/*
 * A clock read as a function: kind 0 gives the elapsed-realtime milliseconds, which the lockdown
 * and CarPlay timeouts measure against and the head-unit event receiver keeps as its start time.
 */
package unnamed;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;

public final class LongSupplier implements Function0 {
    public final int kind;

    public LongSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return SystemClock.elapsedRealtime();
    }
}
