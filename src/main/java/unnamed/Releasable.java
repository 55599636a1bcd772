/*
 * A phone's socket handed to a projection session (or a Nearby tunnel's streams): the session
 * opens its streams for the handshake (openStreams is false when the socket no longer gives them),
 * and the session or its teardown releases it once, which closes the socket. It keeps the
 * transport it was made for and whether the phone came without peer info. It is the handshake's
 * StreamSource (HandshakeSuspend), whose callers know its operations by other names, as
 * UsbAttachedState's do (readMessage the open, readInto the write, writeBytes the read).
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Releasable implements StreamSource, Closeable {
    public final Socket socket;
    public final AapTransport transport;
    public final boolean missingPeerInfo;
    /** Whether the socket runs over a USB network link (USB tethering or NCM), read once from its local interface. */
    public final boolean overUsb;
    public InputStream input;
    public OutputStream output;
    private final AtomicBoolean released = new AtomicBoolean();
    /** What release closes: the socket, or the tunnel. */
    private final Closeable link;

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
        this.link = socket;
    }

    /** A tunnel's streams (Nearby), open already; release closes link. */
    public Releasable(InputStream input, OutputStream output, Closeable link) {
        this.socket = null;
        this.transport = null;
        this.missingPeerInfo = true;
        this.overUsb = false;
        this.input = input;
        this.output = output;
        this.link = link;
    }

    public boolean openStreams() {
        if (socket == null) {
            return true;
        }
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
                link.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public ConnectionType getType() {
        return overUsb ? ConnectionType.USB : ConnectionType.WIFI;
    }

    @Override
    public boolean isOpen() {
        return !isReleased();
    }

    @Override
    public Object readMessage(kotlin.coroutines.Continuation continuation) {
        return openStreams();
    }

    @Override
    public int readInto(int length, int timeoutMs, byte[] buffer) {
        try {
            output.write(buffer, 0, length);
            output.flush();
            return length;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int writeBytes(byte[] buffer, int length, int timeoutMs, boolean fill) {
        try {
            return input.read(buffer, 0, length);
        } catch (IOException e) {
            return -1;
        }
    }
}
