/*
 * The per-stream cipher of CarPlay's audio datagrams: the key, the engine pair (the AEAD cipher and
 * its key parameter) and whether a failed packet was already reported, so the warning is logged
 * once per cipher.
 */
package unnamed;

public final class PacketCipher {
    public final byte[] key;
    public final ValuePair engine;
    public boolean failureReported;

    public PacketCipher(byte[] key, ValuePair engine) {
        this.key = key;
        this.engine = engine;
    }
}
