/*
 * A phone's socket handed to a projection session: the session opens its streams for the
 * handshake (openStreams is false when the socket no longer gives them), and the session or its
 * teardown releases it once, which closes the socket. It keeps the transport it was made for and
 * whether the phone came without peer info.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Releasable {
    public final Socket socket;
    public final AapTransport transport;
    public final boolean missingPeerInfo;
    /** Whether the socket runs over a USB network link (USB tethering or NCM), read once from its local interface. */
    public final boolean overUsb;
    public InputStream input;
    public OutputStream output;
    private final AtomicBoolean released = new AtomicBoolean();

    public Releasable(Socket socket, AapTransport transport, boolean missingPeerInfo) {
        this.socket = socket;
        this.transport = transport;
        this.missingPeerInfo = missingPeerInfo;
        boolean usb = false;
        try {
            java.net.NetworkInterface local = socket.getLocalAddress() != null ? java.net.NetworkInterface.getByInetAddress(socket.getLocalAddress()) : null;
            String name = local != null ? local.getName() : "";
            usb = name.startsWith("rndis") || name.startsWith("usb") || name.startsWith("ncm");
        } catch (Exception ignored) {
        }
        this.overUsb = usb;
    }

    public boolean openStreams() {
        try {
            input = socket.getInputStream();
            output = socket.getOutputStream();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isReleased() {
        return released.get();
    }

    public void release() {
        if (released.compareAndSet(false, true)) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
