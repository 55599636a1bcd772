/*
 * A platform DatagramSocket as a CarPlay UDP endpoint.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class DatagramSocketWrapper implements InputReader {
    public final DatagramSocket socket;

    public DatagramSocketWrapper(DatagramSocket socket) {
        this.socket = socket;
    }

    @Override
    public int getLocalPort() {
        return socket.getLocalPort();
    }

    @Override
    public void sendTo(byte[] payload, int length, InetAddress address, int port) throws IOException {
        socket.send(new DatagramPacket(payload, length, address, port));
    }

    @Override
    public AudioConfig receive(byte[] buffer) throws IOException {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        return new AudioConfig(packet.getLength(), packet.getAddress(), packet.getPort(), 1);
    }

    @Override
    public void close() {
        socket.close();
    }
}
