/*
 * A byte stream on an iAP2 control link that cannot be split into messages.
 */
package unnamed;

public final class FramingException extends RuntimeException {
    public FramingException(String message) {
        super(message);
    }
}
