/*
 * Holds one helper that returns j*j2 + j3 + j4 in long arithmetic, wrapping on overflow.
 */
package unnamed;

public abstract class ArithmeticUtil {
    public static long multiplyAdd(long j, long j2, long j3, long j4) {
        return (j * j2) + j3 + j4;
    }
}
