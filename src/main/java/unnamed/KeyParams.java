/*
 * Key bytes handed to a cipher or MAC: the first length bytes of the array, kept as a copy.
 */
package unnamed;

import java.util.Arrays;

public final class KeyParams {
    public final byte[] bytes;

    public KeyParams(byte[] key, int length) {
        this.bytes = Arrays.copyOf(key, length);
    }
}
