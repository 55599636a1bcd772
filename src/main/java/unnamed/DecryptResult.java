/*
 * The outcome of decrypting one audio datagram: Decrypted with the plaintext, DecryptFailed when
 * the tag did not verify, or DecryptTooShort for a packet too short to hold a nonce and tag.
 */
package unnamed;

public interface DecryptResult {
}
