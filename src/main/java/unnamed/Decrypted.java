/*
 * The DecryptResult of a datagram that decrypted: its plaintext payload.
 */
package unnamed;

public final class Decrypted implements DecryptResult {
    public final byte[] payload;

    public Decrypted(byte[] payload) {
        this.payload = payload;
    }
}
