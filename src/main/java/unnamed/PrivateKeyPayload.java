/*
 * Pairs a private key with a byte payload as one KeyLoadResult.
 */
package unnamed;

import java.security.PrivateKey;

public final class PrivateKeyPayload extends KeyLoadResult {
    public final byte[] certificateBytes;
    public final PrivateKey privateKey;

    public PrivateKeyPayload(PrivateKey privateKey, byte[] payload) {
        // Throws NullPointerException for a null payload; privateKey is stored unchecked.
        payload.getClass();
        this.certificateBytes = payload;
        this.privateKey = privateKey;
    }
}
