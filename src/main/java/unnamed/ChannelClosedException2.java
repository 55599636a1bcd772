/*
 * Signals that a channel was closed, with either a fixed message or a caller-supplied message and
 * cause.
 */
package unnamed;

public final class ChannelClosedException2 extends IllegalStateException {
    public ChannelClosedException2() {
        super("Channel was closed");
    }

    public ChannelClosedException2(String msg, Exception cause) {
        super(msg, cause);
    }
}
