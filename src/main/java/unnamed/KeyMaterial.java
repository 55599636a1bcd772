/*
 * Two byte arrays returned together: a private and a public key, a write and a read key, or
 * decrypted frames and the bytes left over after them.
 */
package unnamed;

public final class KeyMaterial {
    public final byte[] first;
    public final byte[] second;

    public KeyMaterial(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
