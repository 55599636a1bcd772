/*
 * A function reference to SystemClock.elapsedRealtime exposed as a Supplier; each invoke returns
 * the current milliseconds since boot as a boxed Long.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;
import android.os.SystemClock;

public final class ElapsedRealtimeSupplier extends FunctionReferenceImpl implements Function0 {
    public static final ElapsedRealtimeSupplier instance = new ElapsedRealtimeSupplier();

    public ElapsedRealtimeSupplier() {
        super(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);
    }

    @Override
    public final Object invoke() {
        return SystemClock.elapsedRealtime();
    }
}
