/*
 * Holds fixed integer sets; isSupportedPair is true only when vendorId is 6353 and productId is
 * one of the four directCodes values.
 */
package unnamed;

import java.util.Set;

public abstract class CodePoints {
    public static final Set directCodes = ArrayHelpers.toSet(new Integer[]{11520, 11521, 11524, 11525});
    public static final Set groupOne = ArrayHelpers.toSet(new Integer[]{6, 12, 13, 14});
    public static final Set groupTwo = ArrayHelpers.toSet(new Integer[]{1, 7, 8, 9, 14, 17});

    public static boolean isSupportedPair(int vendorId, int productId) {
        return vendorId == 6353 && directCodes.contains(productId);
    }
}
