/*
 * Shared supplier whose invoke returns System.currentTimeMillis boxed as a Long; the superclass
 * receives the referenced class, the method name and its JVM signature.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;

public final class CurrentTimeSupplier extends FunctionReferenceImpl implements Function0 {
    public static final CurrentTimeSupplier INSTANCE = new CurrentTimeSupplier();

    public CurrentTimeSupplier() {
        super(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);
    }

    @Override
    public final Object invoke() {
        return System.currentTimeMillis();
    }
}
