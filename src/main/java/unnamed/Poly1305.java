/*
 * Computes the Poly1305 polynomial over a message with 26-bit limb arithmetic modulo 2^130-5.
 * setKey must run first: it clamps r from key bytes 0-15 into five limbs, precomputes 5·r for
 * limbs 1-4, keeps bytes 16-31 as pad words and clears the accumulator. update copies input into a
 * 16-byte buffer and calls processBlock only when the buffer is full and more input remains. As a
 * result, the last block of any message, full or partial, is still buffered in block/blockLen when
 * update returns. processBlock adds the buffered block to the accumulator and multiplies by r.
 */
package unnamed;

public final class Poly1305 {
    /**
     * Bytes of the current block; blockLen counts how many are filled, from 0 to 16.
     */
    public final byte[] block = new byte[16];
    public int blockLen = 0;
    /**
     * Clamped r in five 26-bit limbs, least significant first, at bit offsets 0, 26, 52, 78 and
     * 104.
     */
    public int rLimb0;
    public int rLimb1;
    public int rLimb2;
    public int rLimb3;
    public int rLimb4;
    /**
     * Limbs 1-4 of r times 5: because 2^130 ≡ 5 mod 2^130-5, product terms past limb 4 wrap into
     * lower limbs multiplied by 5.
     */
    public int rMul1;
    public int rMul2;
    public int rMul3;
    public int rMul4;
    public int pad0;
    public int pad1;
    public int pad2;
    public int pad3;
    /**
     * Accumulator h in the same five-limb form as r.
     */
    public int acc0;
    public int acc1;
    public int acc2;
    public int acc3;
    public int acc4;

    /**
     * Widens value without sign extension, so an int of -1 counts as 4294967295 before
     * multiplying.
     */
    public static final long multiplyUnsigned(int value, int multiplier) {
        return (value & 0xFFFFFFFFL) * multiplier;
    }

    public final void setKey(KeyParams keyParams) {
        byte[] key = keyParams.bytes;
        // Any key length other than 32 fails before any field changes.
        if (key.length != 32) {
            Requirements.fail("Poly1305 key must be 256 bits.");
            return;
        }
        int t0 = AaConnectionUtils.readIntLittleEndian(0, key);
        int t1 = AaConnectionUtils.readIntLittleEndian(4, key);
        int t2 = AaConnectionUtils.readIntLittleEndian(8, key);
        int t3 = AaConnectionUtils.readIntLittleEndian(12, key);

        // The masks clear the top four bits of key bytes 3, 7, 11 and 15 and the low two bits of
        // bytes 4, 8 and 12, matching the standard Poly1305 clamp of r.
        this.rLimb0 = 0x03FFFFFF & t0;
        this.rLimb1 = ((t1 << 6) | (t0 >>> 26)) & 0x03FFFF03;
        this.rLimb2 = ((t2 << 12) | (t1 >>> 20)) & 0x03FFC0FF;
        this.rLimb3 = ((t3 << 18) | (t2 >>> 14)) & 0x03F03FFF;
        this.rLimb4 = (t3 >>> 8) & 0x000FFFFF;

        this.rMul1 = this.rLimb1 * 5;
        this.rMul2 = this.rLimb2 * 5;
        this.rMul3 = this.rLimb3 * 5;
        this.rMul4 = this.rLimb4 * 5;

        this.pad0 = AaConnectionUtils.readIntLittleEndian(16, key);
        this.pad1 = AaConnectionUtils.readIntLittleEndian(20, key);
        this.pad2 = AaConnectionUtils.readIntLittleEndian(24, key);
        this.pad3 = AaConnectionUtils.readIntLittleEndian(28, key);

        this.blockLen = 0;
        this.acc0 = 0;
        this.acc1 = 0;
        this.acc2 = 0;
        this.acc3 = 0;
        this.acc4 = 0;
    }

    public final void processBlock() {
        int padLen = this.blockLen;
        byte[] curBlock = this.block;
        // A partial block gets a 0x01 byte after its data and zeros after that, e.g. blockLen 5
        // puts 1 at index 5 and 0 at 6..15.
        if (padLen < 16) {
            curBlock[padLen] = 1;
            while (true) {
                padLen++;
                if (padLen >= 16) {
                    break;
                }
                curBlock[padLen] = 0;
            }
        }

        long t0 = AaConnectionUtils.readIntLittleEndian(0, curBlock);
        long t1 = AaConnectionUtils.readIntLittleEndian(4, curBlock) & 0xFFFFFFFFL;
        long t2 = AaConnectionUtils.readIntLittleEndian(8, curBlock) & 0xFFFFFFFFL;
        long t3 = AaConnectionUtils.readIntLittleEndian(12, curBlock) & 0xFFFFFFFFL;

        // Splits the 128-bit little-endian block into limbs at the same offsets as r; limb 4 gets
        // the top 24 bits.
        this.acc0 = (int) (this.acc0 + (t0 & 0x03FFFFFFL));
        this.acc1 = (int) (this.acc1 + (((t1 << 32) | (t0 & 0xFFFFFFFFL)) >>> 26 & 0x03FFFFFFL));
        this.acc2 = (int) (this.acc2 + (((t2 << 32) | t1) >>> 20 & 0x03FFFFFFL));
        this.acc3 = (int) (this.acc3 + (((t3 << 32) | t2) >>> 14 & 0x03FFFFFFL));
        this.acc4 = (int) (this.acc4 + (t3 >>> 8));

        // Only a full block adds 2^128 (1<<24 in limb 4, 104+24=128), because a partial block
        // already carries its 0x01 marker inside the data.
        if (this.blockLen == 16) {
            this.acc4 += 0x01000000;
        }

        // Schoolbook multiplication h·r with wrapped terms using 5·r. Each product stays below
        // about 2^55, so a sum of five fits in a long.
        long d0 = multiplyUnsigned(acc0, rLimb0)
                + multiplyUnsigned(acc1, rMul4)
                + multiplyUnsigned(acc2, rMul3)
                + multiplyUnsigned(acc3, rMul2)
                + multiplyUnsigned(acc4, rMul1);

        long d1 = multiplyUnsigned(acc0, rLimb1)
                + multiplyUnsigned(acc1, rLimb0)
                + multiplyUnsigned(acc2, rMul4)
                + multiplyUnsigned(acc3, rMul3)
                + multiplyUnsigned(acc4, rMul2);

        long d2 = multiplyUnsigned(acc0, rLimb2)
                + multiplyUnsigned(acc1, rLimb1)
                + multiplyUnsigned(acc2, rLimb0)
                + multiplyUnsigned(acc3, rMul4)
                + multiplyUnsigned(acc4, rMul3);

        long d3 = multiplyUnsigned(acc0, rLimb3)
                + multiplyUnsigned(acc1, rLimb2)
                + multiplyUnsigned(acc2, rLimb1)
                + multiplyUnsigned(acc3, rLimb0)
                + multiplyUnsigned(acc4, rMul4);

        long d4 = multiplyUnsigned(acc0, rLimb4)
                + multiplyUnsigned(acc1, rLimb3)
                + multiplyUnsigned(acc2, rLimb2)
                + multiplyUnsigned(acc3, rLimb1)
                + multiplyUnsigned(acc4, rLimb0);

        // Carries propagate limb by limb. The carry out of limb 4 is multiplied by 5 into limb 0,
        // and that limb's carry goes into limb 1, leaving limb 1 possibly a little above 26 bits.
        d1 += d0 >>> 26;
        d2 += d1 >>> 26;
        this.acc2 = (int) d2 & 0x03FFFFFF;
        d3 += d2 >>> 26;
        this.acc3 = (int) d3 & 0x03FFFFFF;
        d4 += d3 >>> 26;
        this.acc4 = (int) d4 & 0x03FFFFFF;

        int e0 = (int) d0 & 0x03FFFFFF;
        e0 += ((int) (d4 >>> 26)) * 5;

        this.acc1 = ((int) d1 & 0x03FFFFFF) + (e0 >>> 26);
        this.acc0 = e0 & 0x03FFFFFF;
    }

    public final void update(int offset, int length, byte[] data) {
        int copied = 0;
        while (copied < length) {
            // A full buffer is flushed only when more bytes arrive, which keeps the final block in
            // the buffer.
            if (blockLen == 16) {
                processBlock();
                blockLen = 0;
            }
            // Copies as much as fits, e.g. blockLen 10 and 20 bytes left copies 6, then the next
            // pass flushes and copies up to 16 more.
            int min = Math.min(length - copied, 16 - blockLen);
            System.arraycopy(data, copied + offset, block, blockLen, min);
            copied += min;
            blockLen += min;
        }
    }
}
