/*
 * Signals a closed channel as a NoSuchElementException subtype.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class ChannelClosedException extends NoSuchElementException {
    public ChannelClosedException() {
        super("Channel was closed");
    }

}
