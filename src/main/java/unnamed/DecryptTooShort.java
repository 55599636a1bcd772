/*
 * The DecryptResult of a datagram too short to decrypt; such packets are skipped without a log.
 */
package unnamed;

public final class DecryptTooShort implements DecryptResult {
    public static final DecryptTooShort INSTANCE = new DecryptTooShort();

    private DecryptTooShort() {
    }
}
