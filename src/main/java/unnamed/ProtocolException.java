/*
 * Box session input: the link to the box broke its protocol or failed to read; the reducer ends
 * the session with the message as the reason.
 */
package unnamed;

public final class ProtocolException extends UiCompat {
    public final String message;

    public ProtocolException(String message) {
        this.message = message;
    }
}
