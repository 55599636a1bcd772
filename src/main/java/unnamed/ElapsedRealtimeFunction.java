/*
 * One shared zero-argument callable that returns SystemClock.elapsedRealtime(), boxed as a Long,
 * on every invoke.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;
import android.os.SystemClock;

/** Function reference to {@link SystemClock#elapsedRealtime()}. */
public final class ElapsedRealtimeFunction extends FunctionReferenceImpl implements Function0 {
    public static final ElapsedRealtimeFunction INSTANCE = new ElapsedRealtimeFunction();

    public ElapsedRealtimeFunction() {
        // Arity 0, owner class, method name and the JVM descriptor ()J.
        super(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);
    }

    @Override
    public Object invoke() {
        return SystemClock.elapsedRealtime();
    }
}
