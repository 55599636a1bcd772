/*
 * The DecryptResult of a datagram whose tag did not verify; firstFailure is true only for the
 * cipher's first such packet, which alone is logged.
 */
package unnamed;

public final class DecryptFailed implements DecryptResult {
    public final boolean firstFailure;

    public DecryptFailed(boolean firstFailure) {
        this.firstFailure = firstFailure;
    }
}
