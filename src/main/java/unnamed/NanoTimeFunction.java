/*
 * Singleton Supplier whose invoke returns System.nanoTime() boxed as a Long; it names System's
 * nanoTime()J to FunctionReference.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;

public final class NanoTimeFunction extends FunctionReferenceImpl implements Function0 {
    public static final NanoTimeFunction INSTANCE = new NanoTimeFunction();

    public NanoTimeFunction() {
        super(0, System.class, "nanoTime", "nanoTime()J", 0);
    }

    @Override
    public final Object invoke() {
        return System.nanoTime();
    }
}
