/*
 * Reads bits most significant first from a bounded byte range and decodes Exp-Golomb codes. Every
 * reader goes through readBit, the only method that advances. Reading past the range yields zeros
 * and sets exhausted rather than throwing. After two zero bytes, a following 0x03 byte is skipped.
 */
package unnamed;

public final class BitReader2 {
    /**
     * Bit position within data[pos], from 0 for the top bit to 7.
     */
    public int bitIndex;
    public boolean exhausted;
    public final byte[] data;
    public final int end;
    public int pos;
    /**
     * Number of consecutive zero bytes consumed so far; it drives the 0x03 skip.
     */
    public int zeroCount;

    public BitReader2(byte[] data, int offset, int length) {
        this.data = data;
        this.end = offset + length;
        this.pos = offset;
    }

    public final int readBit() {
        int position = this.pos;
        byte[] bytes = this.data;
        int limit = this.end;
        // Reading past end or past the array returns 0 and sets exhausted.
        int current = (position >= limit || position >= bytes.length) ? 0 : bytes[position] & 255;
        if (position >= limit || position >= bytes.length) {
            this.exhausted = true;
            current = 0;
        }
        int index = this.bitIndex;
        int bit = (current >> (7 - index)) & 1;
        this.bitIndex = index + 1;
        if (index + 1 == 8) {
            this.bitIndex = 0;
            int consumed = (position >= limit || position >= bytes.length) ? 0 : bytes[position] & 255;
            if (position >= limit || position >= bytes.length) {
                this.exhausted = true;
                consumed = 0;
            }
            this.pos = position + 1;
            // The byte just finished is read again to extend or reset the zero run.
            this.zeroCount = consumed == 0 ? this.zeroCount + 1 : 0;
            int next = this.pos;
            // Skip an emulation prevention byte (0x03) that follows two zero bytes.
            if (this.zeroCount >= 2 && next < limit && next < bytes.length && (bytes[next] & 255) == 3) {
                // For bytes 00 00 03 41, after the second 00 zeroCount is 2 and the next byte is
                // 03, so pos jumps over it to 41.
                this.pos = position + 2;
                this.zeroCount = 0;
            }
        }
        return bit;
    }

    public final int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 1) | readBit();
        }
        return value;
    }

    /**
     * Maps code k to a signed value: 0→0, 1→1, 2→-1, 3→2, 4→-2.
     */
    public final int readSignedExpGolomb() {
        int readUnsignedExpGolomb = readUnsignedExpGolomb();
        if (readUnsignedExpGolomb % 2 == 0) {
            return -(readUnsignedExpGolomb / 2);
        }
        return (readUnsignedExpGolomb + 1) / 2;
    }

    public final int readUnsignedExpGolomb() {
        int leadingZeros = 0;
        while (readBit() == 0) {
            leadingZeros++;
            // On exhaustion or after 32 zeros, the method returns 0 and leaves exhausted set, so
            // callers must check the flag to tell this case from a real 0.
            if (this.exhausted || leadingZeros >= 32) {
                this.exhausted = true;
                return 0;
            }
        }
        if (leadingZeros == 0) {
            return 0;
        }
        // For bits 00101, the loop counts two zeros and consumes the 1, readBits(2) reads 01 = 1,
        // and 1 + 3 gives 4.
        return readBits(leadingZeros) + ((1 << leadingZeros) - 1);
    }

    public final void skipBits(int count) {
        for (int i = 0; i < count; i++) {
            readBit();
        }
    }
}
