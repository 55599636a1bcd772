/*
 * Output of the TLS control channel waiting for the link: the wire chunks in order and their total
 * size, which DispatchLambda kind 3 keeps at or under 65535 bytes. snapshot copies the chunks so a
 * sender can walk them while more are queued.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class ConnectionSessionSource {
    public final ArrayDeque<byte[]> outputQueue = new ArrayDeque<>();
    public int queuedBytes;

    public final List<byte[]> snapshot() {
        return new ArrayList<>(this.outputQueue);
    }
}
