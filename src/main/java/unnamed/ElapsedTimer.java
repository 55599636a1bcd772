/*
 * Measures elapsed time in milliseconds from a timestamp taken with now(), picking the clock by
 * API level.
 */
package unnamed;

import android.os.Build;
import android.os.SystemClock;

public abstract class ElapsedTimer {
    // Converts nanoseconds to milliseconds on API 17+, where now() returns nanoseconds.
    public static final double timeUnitScale;

    static {
        timeUnitScale = (Build.VERSION.SDK_INT >= 17) ? (1.0 / Math.pow(10.0, 6.0)) : 1.0d;
    }

    public static double elapsedSince(long startTimeNanos) {
        // startTimeNanos must come from now(); for example, 2,500,000 ns later gives 2.5.
        return ((double)(now() - startTimeNanos)) * timeUnitScale;
    }

    public static long now() {
        return (Build.VERSION.SDK_INT < 17) ? SystemClock.uptimeMillis() : SystemClock.elapsedRealtimeNanos();
    }
}
