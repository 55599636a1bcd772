/*
 * Checked exception with three constructors: no detail, a wrapped cause, or a message.
 */
package unnamed;

public final class HeadunitException extends Exception {
    public HeadunitException() {
    }

    public HeadunitException(Exception exc) {
        super(exc);
    }

    public HeadunitException(String str) {
        super(str);
    }
}
