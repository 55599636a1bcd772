/*
 * Holds two reading modes on the same fields. In mode 2 it returns bytes between offset and end,
 * dropping emulation-prevention bytes, and bitCount counts consecutive zero bytes. In the other
 * modes it reads bits from data starting at offset: end is the next bit position and bitCount is
 * the total number of bits.
 */
package unnamed;

public final class BitReader {
    public int bitCount;
    public int offset;
    public int end;
    public byte[] data;

    public BitReader(int offset, byte[] data, int length, int mode) {
        data.getClass();
        switch (mode)
        {
            case 2:
                this.data = data;
                this.offset = offset;
                this.end = offset + length;
                return;
            default:
                this.data = data;
                this.offset = offset;
                // Bit reading starts at bit 16, skipping the first two bytes after offset.
                end = 16;
                bitCount = length * 8;
        }
    }

    /**
     * Mode 3 starts with an offset of -1 and no data; other modes get a 4-byte buffer.
     */
    public BitReader(int mode) {
        switch (mode)
        {
            case 3:
                this.offset = -1;
                this.data = new byte[0];
                return;
            default:
                this.data = new byte[4];
        }
    }

    /**
     * Returns true when every bit from the current position up to bitCount is zero.
     */
    public boolean isZeroPadding() {
        for (int i = end; i < this.bitCount; i++) {
            if ((1 & ((this.data[(i / 8) + this.offset] & 255) >>> (7 - (i % 8)))) != 0) {
                return false;
            }
        }
        return true;
    }

    // Reads one NAL byte, skipping emulation prevention bytes (0x000003)
    public int readNalByte() {
        int pos = this.offset;
        if (pos >= this.end) {
            return -1;
        }
        byte[] bytes = this.data;
        this.offset = pos + 1;
        int value = bytes[pos] & 255;
        int zeroRun = this.bitCount;
        // Tracing 00 00 03 01: the reader returns 0, then 0, then drops the 03 and returns 1. The
        // sequence 00 00 01 instead returns -1 at the 01, and 00 00 03 followed by a byte above 3
        // also returns -1.
        if (zeroRun >= 2) {
            if (value == 3) {
                int next = this.offset;
                if (next >= this.end) {
                    return -1;
                }
                this.offset = pos + 2;
                value = bytes[next] & 255;
                if (value > 3) {
                    return -1;
                }
                this.bitCount = 0;
            } else if (value <= 2) {
                return -1;
            }
        }
        this.bitCount = value == 0 ? this.bitCount + 1 : 0;
        return value;
    }

    public int readBits(int count) {
        // Asking for more bits than remain returns -1 and consumes nothing. Bits are packed most
        // significant first, so 1, 0, 1 gives 5.
        if (count > this.bitCount - this.end) {
            return -1;
        }
        int value = 0;
        for (int n = 0; n < count; n++) {
            int bit = this.end;
            this.end = bit + 1;
            value = (value << 1) | ((1 & (this.data[(bit / 8) + this.offset] >>> (7 - (bit % 8)))) != 0 ? 1 : 0);
        }
        return value;
    }

    /**
     * Returns to the same empty state that mode 3 starts in.
     */
    public void reset() {
        this.offset = -1;
        this.end = 0;
        this.bitCount = 0;
        this.data = new byte[0];
    }
}
