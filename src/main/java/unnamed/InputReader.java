/*
 * A UDP socket of a CarPlay session, either a platform socket or an endpoint of the userspace IPv6
 * stack on the iPhone's NCM link: send a datagram, receive the next one, close.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;

public interface InputReader extends Closeable {
    int getLocalPort();

    /** Sends the first length bytes of payload. */
    void sendTo(byte[] payload, int length, InetAddress address, int port) throws IOException;

    /** Blocks for the next datagram, copies it into buffer and tells its length and sender. */
    AudioConfig receive(byte[] buffer) throws IOException;

    @Override
    void close();
}
