/*
 * A log line of the native CarPlay library, posted to the wired session's task as an event (with
 * its "CarPlayNative: " prefix removed); the session's state does not change on it.
 */
package unnamed;

public final class ClosableMessage extends HeadunitUtils {
    public final String message;

    public ClosableMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ClosableMessage && message.equals(((ClosableMessage) other).message);
    }

    @Override
    public int hashCode() {
        return message.hashCode();
    }

    @Override
    public String toString() {
        return "Log(message=" + message + ")";
    }
}
