/*
 * Pairs a private key with a byte payload as one CertificateResult.
 */
package unnamed;

import java.security.PrivateKey;

public final class PrivateKeyPayload extends CertificateResult {
    public final byte[] payload;
    public final PrivateKey privateKey;

    public PrivateKeyPayload(PrivateKey privateKey, byte[] payload) {
        // Throws NullPointerException for a null payload; privateKey is stored unchecked.
        payload.getClass();
        this.payload = payload;
        this.privateKey = privateKey;
    }
}
