/*
 * The authenticated cipher of the CarPlay pairing and session frames, ChaCha20-Poly1305 with a
 * 16-byte tag, done by Bouncy Castle. Right after init it shows the state and buffered length that
 * Crypto.encrypt sizes its output from: state 1 (encrypting) or 5 (decrypting), nothing buffered.
 */
package unnamed;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.modes.ChaCha20Poly1305;

public final class GcmCipher {
    public final ChaCha20Poly1305 aead = new ChaCha20Poly1305();
    public int state;
    public int bufferedLength;

    public void init(boolean forEncryption, CipherParameters params) {
        aead.init(forEncryption, params);
        state = forEncryption ? 1 : 5;
        bufferedLength = 0;
    }

    /** Processes the first length bytes of input into output from offset 0; returns the bytes written. */
    public int process(int length, byte[] input, byte[] output) {
        return aead.processBytes(input, 0, length, output, 0);
    }

    /** Writes the rest of the output at offset (the tag when encrypting); a tag that fails throws. */
    public int finish(int offset, byte[] output) throws ExceptionWithoutCause {
        try {
            return aead.doFinal(output, offset);
        } catch (InvalidCipherTextException e) {
            throw new ExceptionWithoutCause(e.getMessage());
        }
    }

    /** finish when encrypting, where no tag is checked and nothing can be rejected. */
    public int finishEncryption(int offset, byte[] output) {
        try {
            return aead.doFinal(output, offset);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }
    }
}
