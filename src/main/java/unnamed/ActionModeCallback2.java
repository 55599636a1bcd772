/*
 * Holds two values whose meaning the constructor picks: the label and DER bytes of one PEM block,
 * a private key with the certificate bytes it signs for, or a kind with two session options. With
 * a key, sign answers a challenge digest: an RSA key gives a PKCS#1 v1.5 signature over the SHA-1
 * digest, an EC key the raw signature, r and s as 32 bytes each.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;

public final class ActionModeCallback2 {
    /** DigestInfo header of a SHA-1 digest, which NONEwithRSA expects in front of the digest. */
    private static final byte[] SHA1_DIGEST_INFO = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};

    public final int kind;
    public final Object label;
    public final Object data;
    public final Object certificate;

    public ActionModeCallback2(String label, byte[] data) {
        this.kind = 0;
        this.label = label;
        this.data = data;
        this.certificate = null;
    }

    public ActionModeCallback2(PrivateKey key, byte[] certificate) {
        this.kind = 1;
        this.label = null;
        this.data = key;
        this.certificate = certificate;
    }

    public ActionModeCallback2(int kind, Object first, Object second) {
        this.kind = kind;
        this.label = first;
        this.data = second;
        this.certificate = null;
    }

    public byte[] sign(byte[] digest) throws GeneralSecurityException {
        PrivateKey key = (PrivateKey) data;
        if (key instanceof ECPrivateKey) {
            Signature signer = Signature.getInstance("NONEwithECDSA");
            signer.initSign(key);
            signer.update(digest);
            byte[] der = signer.sign();
            // The DER form is a SEQUENCE (tag and one length byte) holding the INTEGERs r and s.
            DerHeader r = HeadUnitUtils.parseDerSignature(2, der);
            DerHeader s = HeadUnitUtils.parseDerSignature(r.end(), der);
            byte[] raw = new byte[64];
            HeadUnitUtils.copyPadded32(der, r, raw, 0);
            HeadUnitUtils.copyPadded32(der, s, raw, 32);
            return raw;
        }
        Signature signer = Signature.getInstance("NONEwithRSA");
        signer.initSign(key);
        signer.update(SHA1_DIGEST_INFO);
        signer.update(digest);
        return signer.sign();
    }
}
