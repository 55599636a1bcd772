/*
 * The monotonic clock that HeadUnitUtils.waitUntil reads: milliseconds since boot, as a Long.
 */
package unnamed;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;

public enum ElapsedClock implements Function0<Long> {
    INSTANCE;

    @Override
    public Long invoke() {
        return SystemClock.elapsedRealtime();
    }
}
