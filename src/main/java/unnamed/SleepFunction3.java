/*
 * Function object that sleeps for the given milliseconds and returns vt2.a.
 */
package unnamed;

public final class SleepFunction3 extends rt0 implements ts0 {
    public static final SleepFunction3 INSTANCE = new SleepFunction3();

    public SleepFunction3() {
        super(1, CompatHelper.class, "sleepKeepingInterrupt", "sleepKeepingInterrupt(J)V", 1);
    }

    @Override
    public final Object b(Object value) {
        long millis = ((Number) value).longValue();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt ends the sleep early and is re-flagged on the thread rather than
            // thrown, so later code can still see it.
            Thread.currentThread().interrupt();
        }
        return vt2.a;
    }
}
