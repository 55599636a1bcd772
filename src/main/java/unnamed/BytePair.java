/*
 * Holds two byte arrays; the constructor stores both references directly, without copying them.
 */
package unnamed;

/** Holds two byte arrays. */
public final class BytePair {

    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] data, byte[] hash) {
        this.first = data;
        this.second = hash;
    }

}
