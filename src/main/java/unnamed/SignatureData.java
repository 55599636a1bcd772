/*
 * A package signing certificate, compared by its bytes.
 */
package unnamed;

import java.util.Arrays;

public class SignatureData {
    public final byte[] bytes;

    public SignatureData(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SignatureData && Arrays.equals(bytes, ((SignatureData) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
