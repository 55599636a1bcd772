/*
 * Wraps a throwable as a result value and creates two shared instances once, when the class loads.
 */
package unnamed;

public final class ThrowableResult {

    public final Throwable throwable;

    public ThrowableResult(Throwable throwable, boolean termination) {
        this.throwable = throwable;
    }

    public static ThrowableResult successInstance;

    public static ThrowableResult failureInstance;

    static {
        // When FutureFlags.generateCauses is set, both shared instances stay null and callers must
        // handle that; otherwise both carry a null throwable.
        if (FutureFlags.generateCauses) {
            successInstance = null;
            failureInstance = null;
        } else {
            successInstance = new ThrowableResult(null, false);
            failureInstance = new ThrowableResult(null, true);
        }
    }
}
