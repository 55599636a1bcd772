/*
 * Wraps a byte array so that equality and hashing compare its contents rather than its identity.
 */
package unnamed;

import java.util.Arrays;

public final class ByteData extends AnnotatedValue {

  public final byte[] bytes;

  public ByteData(byte[] bytes) {
    // The array is kept by reference, so changing it later changes equals and hashCode results.
    this.bytes = bytes;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof ByteData)) {
      return false;
    }
    byte[] otherBytes = ((ByteData) other).bytes;
    return Arrays.equals(this.bytes, otherBytes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }

  @Override
  public String toString() {
    return "Data(" + bytes.length + " bytes)";
  }
}
