/*
 * The RSA key this app authenticates to adbd with, kept in two files (PKCS#8 private, X.509
 * public). signPayload signs adbd's 20-byte AUTH token the way adbd verifies it (PKCS#1 v1.5 over
 * a SHA-1 DigestInfo holding the token); getPublicKeyPayload is the key in adbd's own format
 * (base64 of the little-endian RSA public key struct, then " openheadunit" and a NUL).
 */
package unnamed;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class AdbKeyPair {
    static final byte[] SHA1_DIGEST_INFO = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
    static final int KEY_WORDS = 64;

    public KeyPair keyPair;

    public static AdbKeyPair load(File privateFile, File publicFile) throws IOException, GeneralSecurityException {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        AdbKeyPair key = new AdbKeyPair();
        key.keyPair = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(publicFile.toPath()))),
                factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(privateFile.toPath()))));
        return key;
    }

    public void save(File privateFile, File publicFile) throws IOException {
        Files.write(privateFile.toPath(), keyPair.getPrivate().getEncoded());
        Files.write(publicFile.toPath(), keyPair.getPublic().getEncoded());
    }

    public byte[] signPayload(byte[] token) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPrivate());
        cipher.update(SHA1_DIGEST_INFO);
        return cipher.doFinal(token);
    }

    public byte[] getPublicKeyPayload() {
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        BigInteger r32 = BigInteger.ONE.shiftLeft(32);
        BigInteger n = key.getModulus();
        BigInteger n0inv = n.remainder(r32).modInverse(r32).negate().mod(r32);
        BigInteger rr = BigInteger.ONE.shiftLeft(KEY_WORDS * 32).pow(2).mod(n);
        ByteBuffer buffer = ByteBuffer.allocate(4 + 4 + KEY_WORDS * 4 * 2 + 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(KEY_WORDS);
        buffer.putInt(n0inv.intValue());
        putLittleEndian(buffer, n);
        putLittleEndian(buffer, rr);
        buffer.putInt(key.getPublicExponent().intValue());
        String encoded = Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
        return (encoded + " openheadunit\u0000").getBytes(PacketBuilder.CHARSET);
    }

    static void putLittleEndian(ByteBuffer buffer, BigInteger value) {
        byte[] bigEndian = value.toByteArray();
        for (int i = 0; i < KEY_WORDS * 4; i++) {
            int index = bigEndian.length - 1 - i;
            buffer.put(index >= 0 ? bigEndian[index] : 0);
        }
    }
}
