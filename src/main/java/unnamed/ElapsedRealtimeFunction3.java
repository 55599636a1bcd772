/*
 * Wraps SystemClock.elapsedRealtime as a no-argument function whose invoke returns the boxed
 * milliseconds since boot, deep sleep included. The shared INSTANCE serves all callers.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;
import android.os.SystemClock;

public final class ElapsedRealtimeFunction3 extends FunctionReferenceImpl implements Function0 {
    public static final ElapsedRealtimeFunction3 INSTANCE = new ElapsedRealtimeFunction3();

    public ElapsedRealtimeFunction3() {
        super(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);
    }

    @Override
    public final Object invoke() {
        return Long.valueOf(SystemClock.elapsedRealtime());
    }
}
