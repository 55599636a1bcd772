/*
 * Exception type that only passes its message on to InputException.
 */
package unnamed;

public final class MessageException extends InputException {
    public MessageException(String message) {
        super(message);
    }
}
