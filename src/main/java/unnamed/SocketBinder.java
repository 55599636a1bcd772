/*
 * The UDP socket of the RTP push output, aimed at one host and port. bindTo opens a socket on the
 * given network (the active one, so the stream leaves over Wi-Fi even when another network is the
 * default for the process) and keeps the packet that each send refills; rebind does it again after
 * a send failed or the network changed. Guarded by its own monitor, which stop() also takes to
 * close the socket.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class SocketBinder {
    public final Context context;
    public final byte[] address;
    public final String host;
    public final int port;
    public final DatagramPacket packet = new DatagramPacket(new byte[0], 0);
    public DatagramSocket socket;
    public boolean closed;
    public boolean bound;
    private Network boundNetwork;

    public SocketBinder(Context context, byte[] address, int port) {
        this.context = context;
        this.address = address;
        this.port = port;
        String text;
        try {
            text = InetAddress.getByAddress(address).getHostAddress();
        } catch (UnknownHostException e) {
            text = "?";
        }
        this.host = text + ":" + port;
    }

    /** The network the stream should leave on: the active one, or null for the default route. */
    public Network currentNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetwork();
    }

    /** Opens a new socket on network (closing the old one) and returns the network's name. */
    public synchronized String bindTo(Network network) throws SocketException, UnknownHostException {
        if (socket != null) socket.close();
        socket = null;
        bound = false;
        if (closed) return describe(network);
        DatagramSocket created = new DatagramSocket();
        if (network != null) {
            try {
                network.bindSocket(created);
            } catch (IOException | RuntimeException e) {
                // The default route still reaches a host on the local network.
                Log4.warn("SecondScreen: RTP push socket not bound to " + network + ": " + e.getMessage());
            }
        }
        packet.setAddress(InetAddress.getByAddress(address));
        packet.setPort(port);
        socket = created;
        boundNetwork = network;
        bound = true;
        return describe(network);
    }

    /** Binds again when forced (a send failed), when unbound, or when the active network changed. */
    public synchronized String rebind(boolean force) throws SocketException, UnknownHostException {
        Network network = currentNetwork();
        if (!force && bound && socket != null && equalsNetwork(network, boundNetwork)) return describe(network);
        return bindTo(network);
    }

    private static boolean equalsNetwork(Network a, Network b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String describe(Network network) {
        return network == null ? "default" : network.toString();
    }
}
