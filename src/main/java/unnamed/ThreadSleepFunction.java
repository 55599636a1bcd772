/*
 * Wraps Thread.sleep(long) as a one-argument function object and shares it through INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function1;

public final class ThreadSleepFunction extends FunctionReferenceImpl implements Function1 {
    public static final ThreadSleepFunction INSTANCE = new ThreadSleepFunction();

    public ThreadSleepFunction() {
        // Describes the target by owner class, method name and its JVM descriptor, which takes a
        // long and returns void.
        super(1, Thread.class, "sleep", "sleep(J)V", 0);
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            // The argument must be a Number giving milliseconds.
            Thread.sleep(((Number) obj).longValue());
        } catch (InterruptedException e) {
            // InterruptedException leaves unchecked. Writing throw here lets the compiler see that
            // this path ends.
            throw sneakyThrow(e);
        }
        return Unit.INSTANCE;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
