/*
 * A checked exception that carries only a message; getCause always returns null, whatever cause
 * was supplied.
 */
package unnamed;

public final class ExceptionWithoutCause extends Exception {

    public ExceptionWithoutCause(String message) {
        super(message);
    }

    @Override
    public final Throwable getCause() {
        return null;
    }
}
