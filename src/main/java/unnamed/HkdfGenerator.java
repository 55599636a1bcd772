/*
 * The expand half of HKDF (RFC 5869) over an HMAC of the given digest: Crypto.hkdfExpand keys mac
 * with the extracted key and sets info, and each expandNext computes the next block
 * T(n) = HMAC(T(n-1) | info | n) into currentBlock.
 */
package unnamed;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.macs.HMac;

public final class HkdfGenerator {
    public final HMac mac;
    public final int hashLength;
    public byte[] info;
    public int generatedBytes;
    public byte[] currentBlock;

    public HkdfGenerator(Digest digest) {
        this.mac = new HMac(digest);
        this.hashLength = digest.getDigestSize();
    }

    public void expandNext() {
        int block = generatedBytes / hashLength + 1;
        if (block >= 256) {
            throw new IvLimitException("HKDF may only be used for 255 * HashLen bytes of output");
        }
        if (generatedBytes != 0) {
            mac.update(currentBlock, 0, hashLength);
        }
        if (info != null) {
            mac.update(info, 0, info.length);
        }
        mac.update((byte) block);
        mac.doFinal(currentBlock, 0);
    }
}
