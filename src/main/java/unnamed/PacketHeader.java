/*
 * Holds two ASCII magic tags and two helpers for scanning packet headers: a three-byte start check
 * and a little-endian 16-bit read.
 */
package unnamed;

public abstract class PacketHeader {
    public static final byte[] OHUD_MAGIC;
    public static final byte[] OHUF_MAGIC;

    /**
     * Callers must pass bytes already masked to 0..255, because an unmasked signed byte can never
     * equal 255.
     */
    public static boolean isHeaderStart(int b0, int b1, int b2) {
        return b0 == 255 && b1 == 79 && b2 == 68;
    }

    /**
     * Read a little-endian 16-bit value.
     */
    public static int readLittleEndianShort(int offset, byte[] buffer) {
        // Masking with 0xFF stops sign extension, so bytes 0x34 then 0x12 give 0x1234; offset+1
        // must lie inside the buffer or the read throws.
        int lo = buffer[offset] & 0xFF;
        int hi = (buffer[offset + 1] & 0xFF) << 8;
        return hi | lo;
    }

    static {
        byte[] data = "OHUD".getBytes(CharsetConstants2.US_ASCII);
        data.getClass();
        OHUD_MAGIC = data;
        byte[] data2 = "OHUF".getBytes(CharsetConstants2.US_ASCII);
        data2.getClass();
        OHUF_MAGIC = data2;
    }
}
