/*
 * Frame link under the userspace IPv6 stack: the iPhone's USB NCM data interface. read returns the
 * next received Ethernet frame (or null when none came in time), write sends one frame.
 */
package unnamed;

import java.io.Closeable;

public interface BlockStore extends Closeable {
    byte[] read(long timeoutMillis) throws StreamException;

    boolean write(byte[] frame) throws StreamException;

    @Override
    void close();
}
