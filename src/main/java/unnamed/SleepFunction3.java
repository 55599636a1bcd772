/*
 * Function object that sleeps for the given milliseconds and returns Unit.INSTANCE.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SleepFunction3 extends FunctionReferenceImpl implements Function1 {
    public static final SleepFunction3 INSTANCE = new SleepFunction3();

    public SleepFunction3() {
        super(1, CompatHelper.class, "sleepKeepingInterrupt", "sleepKeepingInterrupt(J)V", 1);
    }

    @Override
    public final Object invoke(Object value) {
        long millis = ((Number) value).longValue();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt ends the sleep early and is re-flagged on the thread rather than
            // thrown, so later code can still see it.
            Thread.currentThread().interrupt();
        }
        return Unit.INSTANCE;
    }
}
