/*
 * Advertises the device on the local link over multicast DNS as an AirPlay service, using one
 * packet that carries PTR, SRV, TXT and A records. start binds a multicast socket on port 5353,
 * joins the group on the interface that owns localAddress, and hands the socket to a daemon thread
 * running MessageTask. close sends the same packet with TTL 0, shuts the socket and waits up to
 * one second for that thread. The running and closed flags make the object single use.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MdnsResponder implements Closeable {

    public final DeviceConfig2 deviceInfo;
    public final Inet4Address localAddress;
    public final String serviceName;
    public final String hostName;
    public final ActionDispatcher logger;
    public final AtomicBoolean running;
    public final AtomicBoolean closed;

    public volatile WirelessDevice listener;

    public MulticastSocket socket;
    public Thread thread;
    public String instanceName;
    public String serverName;
    public InetAddress interfaceAddress;
    public int retryCount;

    public MdnsResponder(final DeviceConfig2 deviceInfo, final Inet4Address localAddress, final ActionDispatcher logger) {
        super();

        this.deviceInfo = deviceInfo;
        this.localAddress = localAddress;
        this.logger = logger;
        this.running = new AtomicBoolean(false);
        this.closed = new AtomicBoolean(false);

        // Dots are replaced by spaces because a dot would split the instance name into separate
        // DNS labels. The result goes through StringUtils.truncate with 60, and an empty result
        // falls back to CarPlay.
        String name = "Open Headunit";

        name = name.replace('.', ' ');

        final String truncatedName = StringUtils.truncate(60, StringUtils.toBuilder(name).toString());
        final String safeName = (truncatedName.length() == 0)
                ? "CarPlay"
                : truncatedName;

        this.serviceName = safeName + "._airplay._tcp.local";

        // Colons and dashes are removed from the id before upper-casing, so an id of
        // aa:bb:cc:dd:ee:ff gives the host name OHU-AABBCCDDEEFF.local.
        final String macUpper = deviceInfo.deviceIdMac.replace(":", "").replace("-", "").toUpperCase(Locale.ROOT);

        this.hostName = "OHU-" + macUpper + ".local";
    }

    @Override
    public void close() {
        // compareAndSet lets only the first close proceed, and any later or concurrent call
        // returns at once.
        if (!this.closed.compareAndSet(false, true)) {
            return;
        }

        this.running.set(false);

        final MulticastSocket socket = this.socket;

        this.socket = null;

        if (socket != null) {
            try {
                // TTL 0 tells peers to drop the cached records. running is already false at this
                // point, so sendPacket stays silent if this send fails.
                this.sendPacket(socket, this.buildResponse(0x0));
            } catch (Throwable ignored) {
                // Best effort.
            }

            try {
                socket.close();
            } catch (Throwable ignored) {
                // Best effort.
            }
        }

        final Thread thread = this.thread;

        // The join is skipped when close runs on the responder thread itself, since that thread
        // would otherwise wait on itself for the full 1000 ms.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(0x3E8);
            } catch (Throwable ignored) {
                // Best effort.
            }
        }

        this.thread = null;
    }

    /**
     * Builds the whole announcement with every record carrying ttlSeconds. Normal answers pass a
     * positive TTL, and close passes 0.
     */
    public byte[] buildResponse(final int ttlSeconds) throws IOException {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream(0x200);
        final DeviceConfig2 deviceInfo = this.deviceInfo;

        // The header is id 0, flags 0x8400 (a response with the authoritative bit set), no
        // questions, one answer and three additional records. The PTR answer that follows points
        // _airplay._tcp.local at the service instance name.
        DnsWire.writeUInt16(stream, 0);
        DnsWire.writeUInt16(stream, 33792);
        DnsWire.writeUInt16(stream, 0);
        DnsWire.writeUInt16(stream, 1);
        DnsWire.writeUInt16(stream, 0);
        DnsWire.writeUInt16(stream, 3);
        DnsWire.writeDnsQuery(stream, "_airplay._tcp.local", 12, false, ttlSeconds, DnsWire.encodeDnsName(this.serviceName));

        final ByteArrayOutputStream srvStream = new ByteArrayOutputStream();

        // SRV data is priority 0, weight 0, then the AirPlay port, then the encoded host name as
        // the target.
        DnsWire.writeUInt16(srvStream, 0);
        DnsWire.writeUInt16(srvStream, 0);
        DnsWire.writeUInt16(srvStream, deviceInfo.airPlayPort);
        srvStream.write(DnsWire.encodeDnsName(this.hostName));

        final byte[] srvData = srvStream.toByteArray();

        DnsWire.writeDnsQuery(stream, this.serviceName, 33, true, ttlSeconds, srvData);

        final List txt = CollectionsKt.createListBuilder();

        txt.add("deviceid=" + deviceInfo.deviceIdMac);
        txt.add("features=" + deviceInfo.features);
        txt.add("model=OpenHeadunit1,1");
        txt.add("protovers=1.0");
        txt.add("flags=" + deviceInfo.flags);
        txt.add("pi=" + deviceInfo.pairingId);
        txt.add("srcvers=" + deviceInfo.sourceVersion);

        final String publicKey = deviceInfo.publicKeyHex;

        // The pk entry is added only when the device has a non-empty public key string.
        if (publicKey.length() > 0) {
            txt.add("pk=" + publicKey);
        }

        final ByteArrayOutputStream txtStream = new ByteArrayOutputStream();
        final ListIterator txtIterator = CollectionsKt.build(txt).listIterator(0);

        // Each TXT entry is length-prefixed and capped at 255 bytes.
        while (txtIterator.hasNext()) {
            final byte[] value = ((String) txtIterator.next()).getBytes(CharsetConstants2.UTF_8);
            // A 300-byte entry is written as the length byte 255 followed by its first 255 bytes,
            // and the rest is dropped.
            final int length = Math.min(value.length, 0xFF);

            txtStream.write(length);
            txtStream.write(value, 0x0, length);
        }

        final byte[] txtData = txtStream.toByteArray();

        DnsWire.writeDnsQuery(stream, this.serviceName, 16, true, ttlSeconds, txtData);
        // The A record's data is the four raw bytes of localAddress.
        DnsWire.writeDnsQuery(stream, this.hostName, 1, true, ttlSeconds, this.localAddress.getAddress());

        final byte[] response = stream.toByteArray();

        return response;
    }

    public void sendPacket(final MulticastSocket socket, final byte[] data) {
        try {
            socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(MULTICAST_ADDRESS, 0x14E9)));
        } catch (Exception exception) {
            // Failures are logged only while running, which keeps shutdown quiet.
            if (this.running.get()) {
                AppLog.log("CarPlayWireless: mDNS send failed (" + exception.getMessage() + ")");
            }
        }
    }

    public void start() throws IOException {
        // Rejects reuse: a closed responder, or one that has already started, only logs a warning
        // and keeps its existing socket and thread.
        if (this.closed.get() || !this.running.compareAndSet(false, true)) {
            AppLog.warn("CarPlayMdnsResponder is single use");

            return;
        }

        NetworkInterface networkInterface;

        try {
            networkInterface = NetworkInterface.getByInetAddress(this.localAddress);
        } catch (Throwable throwable) {
            // Fall back to the default interface.
            networkInterface = null;
        }

        // The socket is created unbound so address reuse can take effect before bind, which lets
        // other mDNS listeners on the device share port 5353.
        final MulticastSocket socket = new MulticastSocket(null);

        try {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(0x14E9));
            // The 500 ms receive timeout makes blocking receives on the reader thread return regularly
            // instead of waiting forever, and TTL 255 is the value mDNS expects on outgoing packets.
            socket.setSoTimeout(0x1F4);
            socket.setTimeToLive(0xFF);
        } catch (IOException | RuntimeException exception) {
            socket.close();
            this.running.set(false);

            throw exception;
        }

        final InetAddress multicastAddress = MULTICAST_ADDRESS;

        try {
            // With no interface found, the group is joined on the system's default interface.
            if (networkInterface != null) {
                socket.setNetworkInterface(networkInterface);
                socket.joinGroup(new InetSocketAddress(multicastAddress, 0x14E9), networkInterface);
            } else {
                socket.joinGroup(multicastAddress);
            }
        } catch (Exception exception) {
            final String intfName = (networkInterface != null) ? networkInterface.getName() : null;

            AppLog.log("CarPlayWireless: mDNS joinGroup failed on " + ((intfName != null) ? intfName : "default") + " (" + exception.getMessage() + ')');
        }

        this.socket = socket;

        // MessageTask kind 9 receives this responder and the socket. The daemon flag keeps this
        // thread from holding the process open.
        final Thread thread = new Thread(new MessageTask(9, this, socket), "carplay-mdns");

        thread.setDaemon(true);
        thread.start();

        this.thread = thread;
    }

    public static final InetAddress MULTICAST_ADDRESS;

    static {
        try {
            new DnsWire(28);

            // The well-known mDNS IPv4 group. A literal address resolves without any network
            // lookup.
            final InetAddress address = InetAddress.getByName("224.0.0.251");

            MULTICAST_ADDRESS = address;
        } catch (Throwable throwable) {
            // Any failure escapes class initialization as an unchecked throw, so the class cannot
            // load without the group address.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
