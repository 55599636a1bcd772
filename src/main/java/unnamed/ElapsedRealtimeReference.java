/*
 * Singleton no-argument function whose invoke returns SystemClock.elapsedRealtime() boxed as a
 * Long, so callers can take the clock as a value.
 */
package unnamed;

import android.os.SystemClock;

public final class ElapsedRealtimeReference extends FunctionRef implements NoArgFunction {
    public static final ElapsedRealtimeReference INSTANCE = new ElapsedRealtimeReference();

    public ElapsedRealtimeReference() {
        super(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);
    }

    @Override
    public final Object invoke() {
        return SystemClock.elapsedRealtime();
    }
}
