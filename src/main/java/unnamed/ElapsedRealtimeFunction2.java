/*
 * Singleton supplier bound as a function reference to SystemClock.elapsedRealtime. Each invoke
 * returns the milliseconds since boot, boxed as a Long.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;
import android.os.SystemClock;

public final class ElapsedRealtimeFunction2 extends FunctionReferenceImpl implements Function0 {
    public static final ElapsedRealtimeFunction2 INSTANCE;

    static {
        ElapsedRealtimeFunction2 elapsedRealtimeFunction = new ElapsedRealtimeFunction2();
        INSTANCE = elapsedRealtimeFunction;
    }

    public ElapsedRealtimeFunction2() {
        super(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);
    }

    @Override
    public final Object invoke() {
        return Long.valueOf(SystemClock.elapsedRealtime());
    }
}
