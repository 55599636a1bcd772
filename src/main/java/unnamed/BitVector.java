/*
 * Growable bit sequence packed into ints: bit i sits at bit i mod 32 of word i / 32. appendBit and
 * appendBits grow words through ensureCapacity before writing. size counts the bits written, which
 * can be fewer than the words hold. clone copies the words array, so the copy and the original
 * grow independently.
 */
package unnamed;

import java.util.Arrays;

public final class BitVector implements Cloneable {
    public static final int[] EMPTY_WORDS = new int[0];
    public int   size;
    public int[] words;

    public BitVector() {
        this.size = 0;
        this.words = EMPTY_WORDS;
    }

    public BitVector(int[] words, int size) {
        this.words = words;
        this.size = size;
    }

    public final void appendBit(boolean bit) {
        ensureCapacity(this.size + 1);
        if (bit) {
            int[] bits = this.words;
            int index = this.size;
            int wordIndex = index / 32;
            bits[wordIndex] = (1 << (index & 31)) | bits[wordIndex];
        }
        this.size++;
    }

    /**
     * Writes the low numBits bits of value, most significant first. appendBits(5, 3) on an empty
     * vector stores 1, 0, 1 at bits 0, 1, 2. numBits 0 leaves size unchanged.
     */
    public final void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            ThrowUtils.throwIllegalArgument("Num bits must be between 0 and 32");
            return;
        }
        int index = this.size;
        ensureCapacity(index + numBits);
        while (true) {
            int remaining = numBits - 1;
            if (numBits <= 0) {
                this.size = index;
                return;
            }
            if (((1 << remaining) & value) != 0) {
                int[] bits = this.words;
                int wordIndex = index / 32;
                bits[wordIndex] = (1 << (index & 31)) | bits[wordIndex];
            }
            index++;
            numBits = remaining;
        }
    }

    /**
     * Grows to about a third more than required, rounded up to whole words. required 33 gives
     * ceil(33 / 0.75) = 44 bits, so (44 + 31) / 32 = 2 words. New words start at zero, which the
     * append methods rely on, since they only OR in set bits.
     */
    public final void ensureCapacity(int required) {
        if (required > this.words.length * 32) {
            int[] grown = new int[((int) Math.ceil(required / 0.75f) + 31) / 32];
            int[] current = this.words;
            System.arraycopy(current, 0, grown, 0, current.length);
            this.words = grown;
        }
    }

    public final Object clone() {
        return new BitVector((int[]) this.words.clone(), this.size);
    }

    public final boolean getBit(int i) {
        return (this.words[i / 32] & (1 << (i & 31))) != 0;
    }

    /**
     * Rounds up to whole bytes: 9 bits need 2 bytes.
     */
    public final int byteLength() {
        return (this.size + 7) / 8;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof BitVector) {
            BitVector bitVector = (BitVector) obj;
            if (this.size == bitVector.size && Arrays.equals(this.words, bitVector.words)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        return (this.size * 31) + Arrays.hashCode(this.words);
    }

    /**
     * Prints X for a set bit and . for a clear bit, with a space before each group of 8 bits, the
     * first group included.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder((this.size / 8) + this.size + 1);
        for (int i = 0; i < this.size; i++) {
            if ((i & 7) == 0) {
                sb.append(' ');
            }
            sb.append(getBit(i) ? 'X' : '.');
        }
        return sb.toString();
    }
}
