/*
 * A duplex stream connection to a phone (an RFCOMM socket, a local socket or a TCP socket), with
 * the facts about the link that a projection session reads before it starts.
 */
package unnamed;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

public interface Closeable2 extends Closeable {
    InputStream getInputStream();

    OutputStream getOutputStream();

    String getAddress();

    String getDeviceName();

    String getLabel();

    boolean isEnabled();

    boolean isReady();

    boolean isBackground();

    boolean isFullscreen();

    boolean isEncrypted();

    @Override
    void close();
}
