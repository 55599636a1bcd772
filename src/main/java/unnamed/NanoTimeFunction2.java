/*
 * Function reference to System.nanoTime used as a Supplier; each invoke returns the current
 * nanoTime boxed as a Long.
 */
package unnamed;

public final class NanoTimeFunction2 extends FunctionReference implements Supplier {
    public static final NanoTimeFunction2 INSTANCE = new NanoTimeFunction2();

    public NanoTimeFunction2() {
        super(0, System.class, "nanoTime", "nanoTime()J", 0);
    }

    @Override
    public final Object invoke() {
        return Long.valueOf(System.nanoTime());
    }
}
