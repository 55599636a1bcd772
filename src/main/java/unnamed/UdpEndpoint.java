/*
 * Sends and receives UDP datagrams for one local port through a UsbNcmStack. sendTo builds the
 * 8-byte UDP header itself and hands the datagram to the stack as an IPv6 frame. receive drains a
 * bounded queue of ResolvedPeer entries that is filled from outside this class. Both paths and
 * close check this endpoint's closed flag, and the two I/O paths also check the stack's own closed
 * flag.
 */
package unnamed;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** UDP endpoint over the userspace IPv6 stack. */
public final class UdpEndpoint implements InputReader {
    public final UsbNcmStack stack;
    public final LinkedBlockingQueue<ResolvedPeer> receiveQueue;
    public final AtomicBoolean closed;
    public final int localPort;

    public UdpEndpoint(UsbNcmStack stack, int localPort) {
        this.stack = stack;
        this.localPort = localPort;
        // Bounded at 256 entries, so buffered datagrams cannot grow without limit.
        this.receiveQueue = new LinkedBlockingQueue<>(256);
        this.closed = new AtomicBoolean();
    }

    @Override
    public void close() {
        // compareAndSet lets only the first close act; later calls return at once.
        if (!closed.compareAndSet(false, true)) return;
        // The two-argument remove drops the entry only while the port still maps to this endpoint,
        // so a newer endpoint on the same port stays registered.
        stack.udpSockets.remove(Integer.valueOf(localPort), this);
        receiveQueue.clear();
    }

    @Override
    public int getLocalPort() {
        return localPort;
    }

    @Override
    public void sendTo(byte[] payload, int offset, InetAddress address, int port)
            throws SocketException {
        if (closed.get() || stack.closed.get()) throw new SocketException("UDP endpoint closed");
        byte[] v6 = address.getAddress();
        if (v6.length != 16) {
            ThrowUtils.throwIo("UserspaceIpv6Stack supports IPv6 destinations only");
            return;
        }
        byte[] dstMac;
        // Multicast destinations (first byte 0xff) need no neighbour lookup: the MAC is 33:33
        // followed by the last four address bytes, so ff02::1 gives 33:33:00:00:00:01.
        if ((v6[0] & 0xff) == 0xff) {
            dstMac = new byte[] { 0x33, 0x33, v6[12], v6[13], v6[14], v6[15] };
        } else {
            dstMac = (byte[]) this.stack.ipv6Peers.get(new PeerIp(v6));
            // With no cached neighbour entry the datagram is dropped without any error.
            if (dstMac == null) return;
        }
        // offset is used as the payload length: offset 100 gives a 108-byte datagram, and bytes
        // 4–5 hold 0x00,0x6c.
        int udpLength = 8 + offset;
        byte[] udp = new byte[udpLength];
        // The header is big-endian: source port, destination port, then length; bytes 6–7 are not
        // written here and stay zero.
        udp[0] = (byte) (localPort >>> 8); udp[1] = (byte)  localPort;
        udp[2] = (byte)  (port >>> 8);     udp[3] = (byte)  port;
        udp[4] = (byte) (udpLength >>> 8); udp[5] = (byte) udpLength;
        System.arraycopy(payload, 0, udp, 8, offset);
        this.stack.sendIpv6Frame(dstMac, v6, 17, 64, udp, 6);
    }

    @Override
    public AudioConfig receive(byte[] buffer) {
        try {
            while (true) {
                if (closed.get() || stack.closed.get()) throw new SocketException("UDP endpoint closed");
                ResolvedPeer pkt;
                // A 200 ms poll instead of a blocking take lets the loop notice a close within
                // about that time.
                try { pkt = receiveQueue.poll(200, TimeUnit.MILLISECONDS); }
                catch (InterruptedException e) { throw new SocketException("UDP endpoint interrupted"); }
                if (pkt == null) continue;
                byte[] addr = pkt.rawAddress;
                // An empty payload seen after close ends the call with the closed exception
                // instead of returning a zero-length datagram.
                if (addr.length == 0 && closed.get()) throw new SocketException("UDP endpoint closed");
                // Payloads longer than buffer are truncated, and the returned length is the copied
                // count.
                int len = Math.min(addr.length, buffer.length);
                System.arraycopy(addr, 0, buffer, 0, len);
                return new AudioConfig(len, pkt.address, pkt.port, 1);
            }
        } catch (Throwable thrown) {
            // This lets SocketException escape although receive declares no checked exception.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
