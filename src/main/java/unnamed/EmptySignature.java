/*
 * Digest updater that feeds no bytes into the digest, shared through the single EMPTY instance.
 */
package unnamed;

import java.security.MessageDigest;

public final class EmptySignature implements DigestUpdater {
    public static final EmptySignature EMPTY = new EmptySignature();

    @Override
    public final void update(MessageDigest messageDigest) {
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
