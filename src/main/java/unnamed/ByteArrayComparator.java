/*
 * Orders byte arrays by length first, shorter first, and then by the first differing byte compared
 * as a signed value.
 */
package unnamed;

import java.util.Comparator;

public final class ByteArrayComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        byte[] arr1 = (byte[]) obj;
        byte[] arr2 = (byte[]) obj2;
        if (arr1.length != arr2.length) {
            return arr1.length - arr2.length;
        }
        for (int i = 0; i < arr1.length; i++) {
            byte val1 = arr1[i];
            byte val2 = arr2[i];
            if (val1 != val2) {
                // Bytes are signed, so 0x80 (-128) sorts before 0x01.
                return val1 - val2;
            }
        }
        return 0;
    }
}
