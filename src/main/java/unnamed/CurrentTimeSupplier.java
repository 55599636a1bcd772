/*
 * Shared supplier whose invoke returns System.currentTimeMillis boxed as a Long; the superclass
 * receives the referenced class, the method name and its JVM signature.
 */
package unnamed;

public final class CurrentTimeSupplier extends FunctionReference implements Supplier {
    public static final CurrentTimeSupplier INSTANCE = new CurrentTimeSupplier();

    public CurrentTimeSupplier() {
        super(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);
    }

    @Override
    public final Object invoke() {
        return System.currentTimeMillis();
    }
}
