/*
 * Function reference to System.nanoTime used as a Supplier; each invoke returns the current
 * nanoTime boxed as a Long.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;

public final class NanoTimeFunction2 extends FunctionReferenceImpl implements Function0 {
    public static final NanoTimeFunction2 INSTANCE = new NanoTimeFunction2();

    public NanoTimeFunction2() {
        super(0, System.class, "nanoTime", "nanoTime()J", 0);
    }

    @Override
    public final Object invoke() {
        return Long.valueOf(System.nanoTime());
    }
}
