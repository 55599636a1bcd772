/*
 * Holds encoded bytes with an optional offsets array; the one-argument constructor leaves offsets
 * null.
 */
package unnamed;

public final class EncodedData {
    public final int[]  offsets;
    public final byte[] bytes;

    public EncodedData(byte[] bytes) {
      this(bytes, null);
    }

    public EncodedData(byte[] bytes, int[] offsets) {
      this.bytes = bytes;
      this.offsets = offsets;
    }
}
