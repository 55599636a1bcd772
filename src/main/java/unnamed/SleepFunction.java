/*
 * Exposes Thread.sleep as a one-argument function. invoke treats any Number as milliseconds,
 * sleeps, and returns the unit object. The shared SLEEP instance can be reused, and any failure,
 * including an interruption, is rethrown unwrapped.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SleepFunction extends FunctionReferenceImpl implements Function1 {
    public static final SleepFunction SLEEP = new SleepFunction();

    public SleepFunction() {
        super(1, Thread.class, "sleep", "sleep(J)V", 0);
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            Thread.sleep(((Number) obj).longValue());
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw statement is never reached and only gives
            // the catch block an exit.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
