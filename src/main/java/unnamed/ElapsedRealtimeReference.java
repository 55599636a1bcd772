/*
 * Singleton no-argument function whose invoke returns SystemClock.elapsedRealtime() boxed as a
 * Long, so callers can take the clock as a value.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;
import android.os.SystemClock;

public final class ElapsedRealtimeReference extends FunctionReferenceImpl implements Function0 {
    public static final ElapsedRealtimeReference INSTANCE = new ElapsedRealtimeReference();

    public ElapsedRealtimeReference() {
        super(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);
    }

    @Override
    public final Object invoke() {
        return SystemClock.elapsedRealtime();
    }
}
