/*
 * Stand-in for the external Bluetooth (ZBT) module's daemon, which a head unit with such a module
 * runs on 127.0.0.1:3152 (no such module can be had here); this one listens on any free loopback
 * port. It speaks the module's framing: a 16-byte header of four big-endian ints (0xFFFF, 0x0101,
 * message id, body length) and a body of numbered fields (protobuf wire form). It answers a hello
 * (0x0101) with its identity (0x0102, its name in field 4) and a reconnect request (0x0103) with
 * a link-state frame (LinkInfo, 0x0104: field 3, is_connect, 1); every frame it receives is kept
 * in `received`.
 */
package standin.zbt;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInZbtModule implements AutoCloseable {
    public final String name;
    /** The loopback port it listens on (any free one); point ZbtGreeting.port at it. */
    public final int port;
    public final List<Integer> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final Thread thread;

    public StandInZbtModule(String name) throws IOException {
        this.name = name;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        port = server.getLocalPort();
        thread = new Thread(this::serve, "StandInZbtModule");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                while (true) {
                    byte[] header = new byte[16];
                    in.readFully(header);
                    ByteBuffer b = ByteBuffer.wrap(header);
                    int id = b.getInt(8);
                    byte[] body = new byte[b.getInt(12)];
                    in.readFully(body);
                    received.add(id);
                    if (id == 0x0101) {
                        byte[] utf8 = name.getBytes(StandardCharsets.UTF_8);
                        write(out, 0x0102, ByteBuffer.allocate(2 + utf8.length).put((byte) 0x22).put((byte) utf8.length).put(utf8).array());
                    } else if (id == 0x0103) {
                        write(out, 0x0104, new byte[]{0x18, 1});
                    }
                }
            } catch (IOException e) {
                // the head unit hung up, or the module was closed
            }
        }
    }

    private static void write(OutputStream out, int id, byte[] body) throws IOException {
        out.write(ByteBuffer.allocate(16 + body.length).putInt(0xFFFF).putInt(0x0101).putInt(id).putInt(body.length).put(body).array());
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
