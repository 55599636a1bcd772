/*
 * One accepted TCP connection of the AirPlay server, on the platform network or on the userspace
 * stack over the iPhone's NCM link.
 */
package unnamed;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public interface Connection extends Closeable {
    InetAddress getRemoteAddress();

    InputStream getInputStream();

    OutputStream getOutputStream();

    void flush();

    /** Puts the retransmission timer back to its start value. */
    void resetTimeout();

    @Override
    void close();
}
