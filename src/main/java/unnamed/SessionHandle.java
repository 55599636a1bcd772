/*
 * A failed outcome handed through a deferred result in place of a value: the error, and whether the
 * failure may be retried. Readers of the result tell it from a value by its type.
 */
package unnamed;

public final class SessionHandle {
    public final Throwable error;
    public final boolean retryable;

    public SessionHandle(Throwable error, boolean retryable) {
        this.error = error;
        this.retryable = retryable;
    }

    @Override
    public String toString() {
        return "Failure(" + error + ")";
    }
}
