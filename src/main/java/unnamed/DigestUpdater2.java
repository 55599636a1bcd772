/*
 * Callback that is given key bytes, a value and a MessageDigest to update.
 */
package unnamed;

import java.security.MessageDigest;

public interface DigestUpdater2 {
   void updateDigest(byte[] keyBytes, Object value, MessageDigest digest);
}
