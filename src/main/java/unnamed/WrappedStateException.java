/*
 * IllegalStateException that holds its cause in its own field and returns it from getCause instead
 * of passing it to the superclass.
 */
package unnamed;

public final class WrappedStateException extends IllegalStateException {
    public final Exception cause;

    public WrappedStateException(String message, Exception cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
