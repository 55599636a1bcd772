/*
 * One TLV8 record for the pairing exchanges: a one-byte type and its value. TlvCodec.encode
 * writes a list of them (splitting values over 255 bytes) and TlvCodec.decode reads them back
 * into a map by type.
 */
package unnamed;

public final class TlvRecord {
    public final int type;
    public final byte[] value;

    public TlvRecord(int type, byte[] value) {
        this.type = type;
        this.value = value;
    }
}
