/*
 * DNS wire format for the CarPlay mDNS responder: big-endian 16-bit fields, names as length-
 * prefixed labels ending in a zero byte, and resource records (name, type, class with the
 * cache-flush bit, TTL, data length, data).
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class DnsWire {
    public final int kind;

    public DnsWire(int kind) {
        this.kind = kind;
    }

    public static void writeUInt16(ByteArrayOutputStream stream, int value) {
        stream.write(value >>> 8 & 0xFF);
        stream.write(value & 0xFF);
    }

    /** "a.b.local" gives 1 'a' 1 'b' 5 'local' 0; empty labels are skipped. */
    public static byte[] encodeDnsName(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String label : name.split("\\.")) {
            if (label.isEmpty()) continue;
            byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
            int length = Math.min(bytes.length, 63);
            out.write(length);
            out.write(bytes, 0, length);
        }
        out.write(0);
        return out.toByteArray();
    }

    /** One resource record of class IN; cacheFlush sets the top bit of the class. */
    public static void writeDnsQuery(ByteArrayOutputStream stream, String name, int type, boolean cacheFlush, int ttlSeconds, byte[] data) {
        byte[] encoded = encodeDnsName(name);
        stream.write(encoded, 0, encoded.length);
        writeUInt16(stream, type);
        writeUInt16(stream, cacheFlush ? 0x8001 : 1);
        writeUInt16(stream, ttlSeconds >>> 16);
        writeUInt16(stream, ttlSeconds);
        writeUInt16(stream, data.length);
        stream.write(data, 0, data.length);
    }
}
