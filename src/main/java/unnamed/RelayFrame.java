/*
 * One frame of the ESP32 relay's BLE protocol: its type, sequence number, channel and version,
 * and the payload. encode builds the wire form that GattUuids.parsePacket reads back: magic A5 5A,
 * version 1, type, sequence, channel, version (LE), payload length (LE), CRC-16 (LE) over the
 * first ten header bytes and the payload, then the payload.
 */
package unnamed;

public final class RelayFrame {
    public final int type;
    public final int sequence;
    public final int channel;
    public final int version;
    public final byte[] payload;

    public RelayFrame(int type, int sequence, int channel, int version, byte[] payload) {
        this.type = type;
        this.sequence = sequence;
        this.channel = channel;
        this.version = version;
        this.payload = payload;
    }

    public byte[] encode() {
        byte[] out = new byte[12 + payload.length];
        out[0] = (byte) 0xA5;
        out[1] = 0x5A;
        out[2] = 1;
        out[3] = (byte) type;
        out[4] = (byte) sequence;
        out[5] = (byte) channel;
        out[6] = (byte) version;
        out[7] = (byte) (version >> 8);
        out[8] = (byte) payload.length;
        out[9] = (byte) (payload.length >> 8);
        int crc = GattUuids.crc16Header(out);
        if (payload.length > 0) {
            crc = GattUuids.crc16Update(crc, payload);
        }
        out[10] = (byte) crc;
        out[11] = (byte) (crc >> 8);
        System.arraycopy(payload, 0, out, 12, payload.length);
        return out;
    }
}
