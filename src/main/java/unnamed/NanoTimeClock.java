/*
 * Supplies the current System.nanoTime value as a boxed Long through a shared singleton, so
 * callers needing a time source can take it as a Supplier.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;

public final class NanoTimeClock extends FunctionReferenceImpl implements Function0 {
    public static final NanoTimeClock INSTANCE = new NanoTimeClock();

    public NanoTimeClock() {
        super(0, System.class, "nanoTime", "nanoTime()J", 0);
    }

    @Override
    public final Object invoke() {
        return System.nanoTime();
    }
}
