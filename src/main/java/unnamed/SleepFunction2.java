/*
 * Callback that sleeps the current thread for the argument's value in milliseconds and returns
 * UnitObject.INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function1;

public final class SleepFunction2 extends FunctionReferenceImpl implements Function1 {
    public static final SleepFunction2 instance = new SleepFunction2();

    public SleepFunction2() {
        super(1, Thread.class, "sleep", "sleep(J)V", 0);
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            // The argument must be a Number; longValue truncates any fraction.
            Thread.sleep(((Number) obj).longValue());
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // An InterruptedException or any other failure propagates unchanged, because the cast
            // to T is erased and nothing wraps it.
            throw rethrowUnchecked(thrown);
        }
    }

    /** Rethrows any throwable, including checked ones, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
