/*
 * Failure of an AEAD cipher: a bad tag, a short input or a misuse such as reusing an IV.
 */
package unnamed;

public class CipherException extends RuntimeException {
    public CipherException(String message) {
        super(message);
    }
}
