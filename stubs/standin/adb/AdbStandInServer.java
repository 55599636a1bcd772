/*
 * Stand-in for the unit's adbd (the ADB daemon's TCP port), for runs and tests on this machine:
 * it listens on loopback and speaks the ADB wire protocol. A client is challenged with a random
 * AUTH token; a signature from a key it already trusts connects at once, otherwise it asks for
 * the public key and, when acceptKeys is on (the user tapping "Allow" on the unit), trusts it.
 * "shell:<command>" runs the command with /bin/sh on this machine and streams its output back;
 * "tcpip:<port>" answers as adbd does. Commands it ran are kept in `commands`.
 */
package standin.adb;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

public final class AdbStandInServer implements AutoCloseable {
    static final int CNXN = 0x4e584e43, AUTH = 0x48545541, OPEN = 0x4e45504f, OKAY = 0x59414b4f, CLSE = 0x45534c43, WRTE = 0x45545257;
    static final byte[] SHA1_DIGEST_INFO = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};

    public final ServerSocket server;
    public final List<PublicKey> trustedKeys = new CopyOnWriteArrayList<>();
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public volatile boolean acceptKeys = true;
    final SecureRandom random = new SecureRandom();

    public AdbStandInServer() throws IOException {
        server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "adb-standin");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread session = new Thread(() -> serve(socket), "adb-standin-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] token = null;
            int nextId = 1;
            Map<Integer, Integer> awaitingOkay = new HashMap<>();
            while (true) {
                byte[] header = new byte[24];
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int command = h.getInt(), arg0 = h.getInt(), arg1 = h.getInt(), length = h.getInt();
                byte[] data = new byte[length];
                in.readFully(data);
                if (command == CNXN) {
                    token = new byte[20];
                    random.nextBytes(token);
                    send(out, AUTH, 1, 0, token);
                } else if (command == AUTH && arg0 == 2) {
                    if (verifiesWithTrustedKey(token, data)) {
                        connected(out);
                    } else {
                        random.nextBytes(token);
                        send(out, AUTH, 1, 0, token);
                    }
                } else if (command == AUTH && arg0 == 3) {
                    if (acceptKeys) {
                        trustedKeys.add(parseAdbKey(data));
                        connected(out);
                    }
                } else if (command == OPEN) {
                    int localId = nextId++;
                    String service = new String(data, StandardCharsets.UTF_8).replace("\u0000", "");
                    send(out, OKAY, localId, arg0, null);
                    send(out, WRTE, localId, arg0, run(service));
                    // as adbd does, the stream closes once the client has acknowledged the output
                    awaitingOkay.put(localId, arg0);
                } else if (command == OKAY && awaitingOkay.containsKey(arg1)) {
                    send(out, CLSE, arg1, awaitingOkay.remove(arg1), null);
                }
                // CLSE from the client needs no answer here
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    void connected(OutputStream out) throws IOException {
        send(out, CNXN, 0x01000000, 4096, "device::ro.product.name=standin;".getBytes(StandardCharsets.UTF_8));
    }

    byte[] run(String service) throws IOException, InterruptedException {
        if (service.startsWith("tcpip:")) {
            commands.add(service);
            return ("restarting in TCP mode port: " + service.substring(6) + "\n").getBytes(StandardCharsets.UTF_8);
        }
        String command = service.startsWith("shell:") ? service.substring(6) : service;
        commands.add(command);
        Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream stream = process.getInputStream()) {
            stream.transferTo(output);
        }
        process.waitFor();
        return output.toByteArray();
    }

    boolean verifiesWithTrustedKey(byte[] token, byte[] signature) {
        for (PublicKey key : trustedKeys) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] expected = ByteBuffer.allocate(SHA1_DIGEST_INFO.length + token.length).put(SHA1_DIGEST_INFO).put(token).array();
                if (Arrays.equals(cipher.doFinal(signature), expected)) {
                    return true;
                }
            } catch (Exception e) {
                // not this key
            }
        }
        return false;
    }

    /** Reads adbd's key format: base64 of {words, n0inv, modulus LE, rr LE, exponent}, then a name. */
    static PublicKey parseAdbKey(byte[] data) throws Exception {
        String text = new String(data, StandardCharsets.UTF_8).trim().replace("\u0000", "");
        byte[] raw = Base64.getDecoder().decode(text.split(" ")[0]);
        ByteBuffer b = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
        int words = b.getInt();
        b.getInt();
        byte[] modulus = new byte[words * 4];
        b.get(modulus);
        b.position(b.position() + words * 4);
        int exponent = b.getInt();
        byte[] bigEndian = new byte[modulus.length];
        for (int i = 0; i < modulus.length; i++) {
            bigEndian[i] = modulus[modulus.length - 1 - i];
        }
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(1, bigEndian), BigInteger.valueOf(exponent)));
    }

    static void send(OutputStream out, int command, int arg0, int arg1, byte[] data) throws IOException {
        int length = data == null ? 0 : data.length;
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i] & 0xff;
        }
        ByteBuffer packet = ByteBuffer.allocate(24 + length).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(command).putInt(arg0).putInt(arg1).putInt(length).putInt(sum).putInt(~command);
        if (data != null) {
            packet.put(data);
        }
        synchronized (out) {
            out.write(packet.array());
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
