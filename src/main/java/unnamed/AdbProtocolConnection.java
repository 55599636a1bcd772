/*
 * Client side of the ADB wire protocol over one socket (to adbd's TCP port on this unit): connect
 * sends CNXN and waits for the daemon's CNXN, answering AUTH with a signature and then the public
 * key (the user confirms it once on the unit); openStream opens a service such as "shell:..." as
 * a MultiplexStream. A reader thread (readLoop) dispatches incoming packets to the streams.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public final class AdbProtocolConnection implements Closeable {
    public static final int A_CNXN = 1314410051;
    public static final int A_OPEN = 1313165391;
    public static final int A_VERSION = 0x01000000;
    public static final int MAX_PAYLOAD = 4096;

    public Socket socket;
    public InputStream input;
    public OutputStream output;
    public AdbKeyPair keyPair;
    public Thread readerThread;
    public final HashMap<Integer, MultiplexStream> streams = new HashMap<>();
    public volatile boolean connected;
    public volatile boolean running;
    public boolean sentSignature;
    public int nextLocalId = 1;

    /** Sends CNXN, starts the reader and waits up to timeoutMs for the daemon to accept. */
    public void connect(long timeoutMs) throws IOException, InterruptedException {
        running = true;
        readerThread = new Thread(this::readLoop, "adb-reader");
        readerThread.setDaemon(true);
        output.write(PacketBuilder.buildPacket(A_CNXN, PacketBuilder.HOST_IDENTITY, A_VERSION, MAX_PAYLOAD));
        output.flush();
        readerThread.start();
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (this) {
            long left;
            while (!connected && running && (left = deadline - System.currentTimeMillis()) > 0) {
                wait(left);
            }
        }
        if (!connected) {
            close();
            throw new IOException("ADB: the daemon did not accept the connection");
        }
    }

    /** Opens a service stream ("shell:id", "tcpip:5555"...) and waits for the daemon's OKAY. */
    public MultiplexStream openStream(String destination) throws IOException, InterruptedException {
        MultiplexStream stream;
        synchronized (streams) {
            stream = new MultiplexStream(this, nextLocalId++);
            streams.put(stream.channelId, stream);
        }
        output.write(PacketBuilder.buildPacket(A_OPEN, (destination + '\0').getBytes(PacketBuilder.CHARSET), stream.channelId, 0));
        output.flush();
        synchronized (stream) {
            while (!stream.closed && !stream.writeReady.get()) {
                stream.wait();
            }
        }
        if (!stream.writeReady.get()) {
            throw new IOException("ADB: " + destination + " was refused");
        }
        return stream;
    }

    /** Runs a shell command and returns its whole output. */
    public String shell(String command) throws IOException, InterruptedException {
        MultiplexStream stream = openStream("shell:" + command);
        StringBuilder out = new StringBuilder();
        try {
            while (true) {
                out.append(new String(stream.read(), PacketBuilder.CHARSET));
            }
        } catch (Exception closed) {
            // the daemon closes the stream when the command ends; read refuses a closed stream,
            // so output that came in just before the close is still queued
        }
        byte[] rest;
        while ((rest = (byte[]) stream.pendingFrames.poll()) != null) {
            out.append(new String(rest, PacketBuilder.CHARSET));
        }
        return out.toString();
    }

    /** Closes every stream and the socket. */
    public void cleanup() {
        ArrayList<MultiplexStream> open;
        synchronized (streams) {
            open = new ArrayList<>(streams.values());
            streams.clear();
        }
        for (MultiplexStream stream : open) {
            stream.markClosed();
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
    }

    @Override
    public void close() {
        if (readerThread != null) {
            readerThread.interrupt();
        }
        synchronized (this) {
            running = false;
            cleanup();
            notifyAll();
        }
    }

    /**
     * Reads packets until the reader thread is interrupted or a read or write throws, dispatching
     * each valid one by command. Stream packets need the connected flag that only a CNXN packet
     * sets, and every exit path resets the connection and wakes its waiters.
     */
    public final void readLoop() {
        AdbProtocolConnection connection = this;
        try {
            while (!connection.readerThread.isInterrupted()) {
                AdbProtocolSocket packet = AdbProtocolSocket.read(connection.input);
                // The magic field must be the bitwise complement of the command.
                if (packet.command != ~packet.magic) {
                    // A packet failing the check is dropped and reading goes on with the next one.
                    continue;
                }
                // The checksum is only checked when a payload is declared and present; it is the
                // sum of the bytes read as unsigned, so bytes 0x01 and 0xFF give 1 + 255 = 256.
                if (packet.payloadLength > 0) {
                    byte[] data = (byte[]) packet.payload;
                    if (data != null) {
                        int sumValue = 0;
                        for (int i = 0; i < data.length; i++) {
                            sumValue += data[i] & 0xFF;
                        }
                        if (sumValue != packet.checksum) {
                            continue;
                        }
                    }
                }
                switch (packet.command) {
                    case 1163086915: // CLSE
                    case 1163154007: // WRTE
                    case 1497451343: { // OKAY
                        // Stream traffic that arrives before the handshake completes is discarded.
                        if (!connection.connected) {
                            continue;
                        }
                        MultiplexStream stream;
                        // The streams map is touched here only under its own lock, both for the
                        // lookup by arg1 and for the later removal.
                        synchronized (connection.streams) {
                            stream = (MultiplexStream) connection.streams.get(packet.arg1);
                        }
                        // Packets for an unknown channel, or one already removed by CLSE, are
                        // dropped.
                        if (stream == null) {
                            continue;
                        }
                        // Holding the stream's monitor is needed for notifyAll and keeps these
                        // updates from interleaving with other holders of that monitor.
                        synchronized (stream) {
                            int command = packet.command;
                            if (command == 1497451343) {
                                // OKAY stores arg0 as the stream's sequence, which later
                                // acknowledgements are sent with, and wakes threads waiting on the
                                // stream.
                                stream.sequence = packet.arg0;
                                stream.writeReady.set(true);
                                stream.notifyAll();
                            } else if (command == 1163154007) {
                                // WRTE queues the payload and immediately answers with an OKAY
                                // built from the stream's channelId and sequence.
                                stream.enqueue((byte[]) packet.payload);
                                AdbProtocolConnection owner = stream.output;
                                owner.output.write(PacketBuilder.buildPacket(1497451343, null, stream.channelId, stream.sequence));
                                owner.output.flush();
                            } else if (command == 1163086915) {
                                // CLSE removes the stream from the map before marking it closed,
                                // so later packets for that id are dropped at the null check.
                                synchronized (connection.streams) {
                                    connection.streams.remove(Integer.valueOf(packet.arg1));
                                }
                                stream.markClosed();
                            }
                        }
                        break;
                    }
                    case 1213486401: { // AUTH
                        // Only AUTH packets with arg0 equal to 1 get a reply; others are ignored.
                        // The first reply signs the received payload and is sent with type 2;
                        // sentSignature then makes every later one send the public key with type
                        // 3.
                        if (packet.arg0 == 1) {
                            boolean sentSignature = connection.sentSignature;
                            AdbKeyPair crypto = connection.keyPair;
                            byte[] reply;
                            if (sentSignature) {
                                reply = PacketBuilder.buildPacket(1213486401, crypto.getPublicKeyPayload(), 3, 0);
                            } else {
                                reply = PacketBuilder.buildPacket(1213486401, crypto.signPayload((byte[]) packet.payload), 2, 0);
                                connection.sentSignature = true;
                            }
                            connection.output.write(reply);
                            connection.output.flush();
                        }
                        break;
                    }
                    case A_CNXN: {
                        // Setting connected under the connection's monitor and calling notifyAll
                        // wakes any thread waiting on that monitor for the handshake.
                        synchronized (connection) {
                            connection.connected = true;
                            connection.notifyAll();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception exception) {
            // A failed read or write ends the loop.
        } finally {
            // Runs on interruption and on any exception alike, so waiters on the connection are
            // always woken, with connected and running false after cleanup.
            synchronized (connection) {
                connection.cleanup();
                connection.connected = false;
                connection.running = false;
                connection.notifyAll();
            }
        }
    }
}
