/*
 * Collects the cryptographic primitives the program uses over raw byte arrays: authenticated
 * encryption and decryption through GcmCipher (ChaCha20-Poly1305) with a 16-byte tag, message
 * digests by algorithm name, Ed25519 signing and verification, an HKDF-SHA512 derivation that
 * always yields 32 bytes, and key generation plus X25519 agreement over 32-byte values. Every
 * method is static and builds fresh cipher, MAC or buffer objects per call, so RANDOM is the only
 * state shared between calls. Curve arithmetic works on ten-int field elements handled by Bouncy
 * Castle's X25519Field, with Curve25519 supplying scalar clamping, base-point multiplication and
 * the curve constant.
 */
package unnamed;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.math.ec.rfc7748.X25519Field;

public final class Crypto {
    /**
     * Shared by every generateKeyPair call as the source of private key bytes.
     */
    public static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns the plaintext, or null when the ciphertext is shorter than the 16-byte tag or
     * GcmCipher rejects it with ExceptionWithoutCause. Example: a 48-byte ciphertext gets a
     * 32-byte buffer; if process plus finish report 32 bytes that buffer is returned as is, while
     * a smaller count returns a trimmed copy.
     */
    public static byte[] decrypt(byte[] key, byte[] iv, byte[] ciphertext, byte[] aad) {
        // Throws NullPointerException on a null key before any work; the key is then copied, so
        // KeyParams never holds the caller's array.
        key.getClass();
        if (ciphertext.length >= 16) {
            int plaintextLength = ciphertext.length - 16;
            byte[] plaintext = new byte[plaintextLength];
            GcmCipher cipher = new GcmCipher();
            byte[] keyCopy = Arrays.copyOf(key, key.length);
            KeyParams params = new KeyParams(keyCopy, keyCopy.length);
            int inputLength = ciphertext.length;
            Integer length;
            if (inputLength >= 16 && inputLength <= ciphertext.length && plaintextLength >= inputLength - 16) {
                try {
                    cipher.init(false, new AEADParameters(new KeyParameter(params.bytes), 128, iv, aad));
                    int processed = cipher.process(inputLength, ciphertext, plaintext);
                    // finish writes after the bytes process already produced, so their sum is the
                    // total plaintext length.
                    length = processed + cipher.finish(processed, plaintext);
                } catch (ExceptionWithoutCause e) {
                    length = null;
                }
            } else {
                length = null;
            }
            if (length != null) {
                int resultLength = length;
                if (resultLength == plaintextLength) {
                    return plaintext;
                }
                return Arrays.copyOf(plaintext, resultLength);
            }
        }
        return null;
    }

    /**
     * Unlike decrypt, the key array goes to KeyParams without a copy, and failures are not turned
     * into null.
     */
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] plaintext, byte[] aad) {
        GcmCipher cipher = new GcmCipher();
        cipher.init(true, new AEADParameters(new KeyParameter(new KeyParams(key, key.length).bytes), 128, iv, aad));
        // Output sizing counts the plaintext plus any bytes GcmCipher is still buffering after
        // init.
        int inputLength = Math.max(0, plaintext.length) + cipher.bufferedLength;
        int opc = cipher.state;
        int outputLength;
        // The 16-byte tag is appended when encrypting and stripped when decrypting
        if (opc != 1 && opc != 2 && opc != 3) {
            // States 5 to 7 subtract the tag and floor the size at zero; any state outside 1 to 3
            // and 5 to 7 throws IllegalStateException.
            if (opc != 5 && opc != 6 && opc != 7) {
                throw new IllegalStateException();
            }
            inputLength -= 16;
            outputLength = Math.max(0, inputLength);
        } else {
            // Example: 100 plaintext bytes with nothing buffered give a 116-byte result array.
            outputLength = inputLength + 16;
        }
        byte[] ciphertext = new byte[outputLength];
        // process must run first; finish then writes the remaining output, tag included, at the
        // offset process returned.
        cipher.finishEncryption(cipher.process(plaintext.length, plaintext, ciphertext), ciphertext);
        return ciphertext;
    }

    /**
     * Hashes the inputs in array order as one concatenated message; any failure, such as an
     * unknown algorithm name, is rethrown unchanged instead of wrapped.
     */
    public static byte[] digest(byte[][] inputs, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            for (byte[] input : inputs) {
                digest.update(input);
            }
            byte[] result = digest.digest();
            result.getClass();
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Throws t as is while the compiler treats it as unchecked; the RuntimeException return type
     * only lets callers write throw in front of the call.
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }

    /**
     * Returns the Ed25519 signature of the whole of input under the 32-byte private key.
     */
    public static byte[] sign(byte[] key, byte[] input) throws IOException {
        Ed25519Signer buffer = new Ed25519Signer();
        Ed25519PrivateKeyParameters params = new Ed25519PrivateKeyParameters(key, 0);
        buffer.init(true, params);
        // The signer's init checks the registrar's constraints, as the thread's signer state did.
        buffer.reset();
        buffer.update(input, 0, input.length);
        return buffer.generateSignature();
    }

    /**
     * Returns true only when verifySignature accepts tag for data under key; any RuntimeException,
     * a key of the wrong length included, yields false, while IOException still propagates.
     */
    public static boolean verify(byte[] key, byte[] data, byte[] tag) throws IOException {
        try {
            Ed25519Signer buffer = new Ed25519Signer();
            Ed25519PublicKeyParameters params = new Ed25519PublicKeyParameters(key, 0);
            buffer.init(false, params);
            buffer.reset();
            buffer.update(data, 0, data.length);
            return buffer.verifySignature(tag);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Derives 32 bytes by HKDF with an HMAC over Sha512Digest: the extract step turns salt and
     * input key into a pseudorandom key, then the expand step emits info-keyed blocks. An empty
     * salt counts as absent. With a 64-byte hash length one expandNext block covers all 32 output
     * bytes, so the copy loop below never runs.
     */
    public static byte[] hkdfExpand(byte[] inputKey, byte[] salt, byte[] info) {
        // A null input key throws NullPointerException here; salt and info are not checked this
        // way.
        inputKey.getClass();
        SHA512Digest sha512 = new SHA512Digest();
        HkdfGenerator generator = new HkdfGenerator(sha512);
        byte[] hkdfIkm = org.bouncycastle.util.Arrays.clone(inputKey);
        byte[] hkdfSalt = salt.length == 0 ? null : org.bouncycastle.util.Arrays.clone(salt);
        byte[] hkdfInfo = org.bouncycastle.util.Arrays.clone(info);
        int hashLength = generator.hashLength;
        HMac hmac = generator.mac;
        byte[] nullSafeSalt = org.bouncycastle.util.Arrays.clone(hkdfSalt);
        byte[] nullSafeIkm = org.bouncycastle.util.Arrays.clone(hkdfIkm);
        // Extract step: a missing salt is replaced by a zero key of hash length
        if (nullSafeSalt == null) {
            byte[] zeros = new byte[hashLength];
            hmac.init(new KeyParameter(new KeyParams(zeros, hashLength).bytes));
        } else {
            int saltLength = nullSafeSalt.length;
            hmac.init(new KeyParameter(new KeyParams(nullSafeSalt, saltLength).bytes));
        }
        hmac.update(nullSafeIkm, 0, nullSafeIkm.length);
        byte[] prk = new byte[hashLength];
        hmac.doFinal(prk, 0);
        // The extracted key replaces the salt as HMAC key for every expand block.
        hmac.init(new KeyParameter(new KeyParams(prk, hashLength).bytes));
        generator.info = org.bouncycastle.util.Arrays.clone(hkdfInfo);
        // Resetting the counter and block makes expansion start from the first block.
        generator.generatedBytes = 0;
        generator.currentBlock = new byte[hashLength];
        byte[] okm = new byte[32];
        int blockSize = generator.hashLength;
        if (32 > blockSize * 255) {
            throw new IvLimitException("HKDF may only be used for 255 * HashLen bytes of output");
        }
        // The output offset is zero here, so the first block is always generated before copying.
        if (0 % blockSize == 0) {
            generator.expandNext();
        }
        // Example with 64-byte blocks: offset is 0, copied is min(64, 32) = 32, and bytesLeft
        // becomes 0.
        int offsetInBlock = generator.generatedBytes % blockSize;
        int copied = Math.min(blockSize - offsetInBlock, 32);
        System.arraycopy((byte[]) generator.currentBlock, offsetInBlock, okm, 0, copied);
        generator.generatedBytes += copied;
        int bytesLeft = 32 - copied;
        // Runs only when a block is shorter than 32 bytes; each pass generates the next block and
        // appends up to bytesLeft of it.
        while (bytesLeft > 0) {
            generator.expandNext();
            int chunk = Math.min(blockSize, bytesLeft);
            System.arraycopy((byte[]) generator.currentBlock, 0, okm, copied, chunk);
            generator.generatedBytes += chunk;
            bytesLeft -= chunk;
            copied += chunk;
        }
        return okm;
    }

    /** The Ed25519 signing key that a 32-byte random seed gives, as its own 32-byte copy. */
    public static byte[] deriveKey(byte[] seed) {
        return new Ed25519PrivateKeyParameters(seed, 0).getEncoded();
    }

    /**
     * Draws a random private key, derives its public key and returns both as KeyMaterial. The
     * private bytes are clamped and multiplied by the base point, the resulting point is checked
     * against the curve equation, and its Y and Z coordinates are combined into the 32-byte public
     * value.
     */
    public static KeyMaterial generateKeyPair() {
        SecureRandom secureRandom = RANDOM;
        byte[] privateKeyBytes = new X25519PrivateKeyParameters(secureRandom).getEncoded();
        byte[] privateKeyBytesCopy = org.bouncycastle.util.Arrays.clone(privateKeyBytes);
        privateKeyBytesCopy.getClass();
        byte[] publicKeyEncoded = new byte[32];
        int[] t1 = new int[10];
        int[] t2 = new int[10];
        byte[] digestBuffer = new byte[32];
        Curve25519.clampScalar(privateKeyBytes, digestBuffer);
        Curve25519.Point point = new Curve25519.Point();
        Curve25519.scalarMultBase(digestBuffer, point);
        int[] curveCheck = new int[10];
        int[] xSquared = new int[10];
        int[] ySquared = new int[10];
        int[] zSquared = new int[10];
        X25519Field.sqr((int[]) point.x, xSquared);
        Object pointY = point.y;
        X25519Field.sqr((int[]) pointY, ySquared);
        Object pointZ = point.z;
        X25519Field.sqr((int[]) pointZ, zSquared);
        // Builds the projective curve equation: curveCheck ends as d*X^2*Y^2 + Z^4 + (X^2 -
        // Y^2)*Z^2, which is zero for a point on the curve.
        X25519Field.mul(xSquared, ySquared, curveCheck);
        X25519Field.sub(xSquared, ySquared, xSquared);
        X25519Field.mul(xSquared, zSquared, xSquared);
        X25519Field.sqr(zSquared, zSquared);
        X25519Field.mul(curveCheck, Curve25519.curveD, curveCheck);
        X25519Field.add(curveCheck, zSquared, curveCheck);
        X25519Field.add(curveCheck, xSquared, curveCheck);
        X25519Field.normalize(curveCheck);
        X25519Field.normalize(ySquared);
        X25519Field.normalize(zSquared);
        // The derived point must lie on the curve
        int curveMask = X25519Field.isZero(curveCheck) & ~X25519Field.isZero(ySquared);
        // The masks join the zero test on curveCheck with nonzero tests on Y^2 and Z^4; a failing
        // combination throws IllegalStateException.
        if ((~X25519Field.isZero(zSquared) & curveMask) == 0) {
            throw new IllegalStateException();
        }
        X25519Field.copy((int[]) pointY, 0, t1, 0);
        X25519Field.copy((int[]) pointZ, 0, t2, 0);
        // t1 becomes Z + Y and t2 becomes Z - Y; t2 is inverted and multiplied in, so the encoded
        // value is (Z + Y)/(Z - Y).
        X25519Field.apm(t2, t1, t1, t2);
        X25519Field.inv(t2, t2);
        X25519Field.mul(t1, t2, t1);
        X25519Field.normalize(t1);
        // The two calls write the element in halves, the lower five limbs from byte 0 and the
        // upper five from byte 16.
        Curve25519.encodeFieldElement(0, 0, publicKeyEncoded, t1);
        Curve25519.encodeFieldElement(5, 16, publicKeyEncoded, t1);
        byte[] pubKey = new byte[32];
        System.arraycopy(publicKeyEncoded, 0, pubKey, 0, 32);
        byte[] pubKeyFinal = org.bouncycastle.util.Arrays.clone(pubKey);
        pubKeyFinal.getClass();
        return new KeyMaterial(privateKeyBytesCopy, pubKeyFinal);
    }

    /**
     * Computes the X25519 shared value of a 32-byte scalar and a 32-byte u-coordinate with a
     * Montgomery ladder, then rejects an all-zero result through ErrorThrower. Only the first 32
     * bytes of each argument are read; shorter arrays make arraycopy throw.
     */
    public static byte[] x25519(byte[] scalarBytes, byte[] pointBytes) {
        byte[] sharedSecret = new byte[32];
        byte k0 = 32;
        byte[] k = new byte[k0];
        int i = 0;
        System.arraycopy(scalarBytes, 0, k, 0, k0);
        byte[] u = new byte[k0];
        System.arraycopy(pointBytes, 0, u, 0, k0);

        byte[] encoded = new byte[32];
        System.arraycopy(u, 0, encoded, 0, 32);

        int[] scalarInts = new int[8];
        for (int word = 0; word < 8; word++) {
            int startIndex = word * 4;
            // Convert bytes to integer (little-endian)
            scalarInts[word] = ((k[startIndex] & 0xFF)) |
                            ((k[startIndex + 1] & 0xFF) << 8) |
                            ((k[startIndex + 2] & 0xFF) << 16) |
                            ((k[startIndex + 3] & 0xFF) << 24);
        }
        scalarInts[0] &= ~7; // Clear the lowest 3 bits
        scalarInts[7] &= 0x7FFFFFFF; // Clear the highest bit
        scalarInts[7] |= 0x40000000; // Set the second-highest bit

        int[] x1 = new int[10];

        // Unpack the public point u into x1
        Curve25519.unpackFieldElement(0, 0, encoded, x1);
        Curve25519.unpackFieldElement(16, 5, encoded, x1);
        // Keeps the last limb within 24 bits, so high bits of the encoded input never reach x1.
        x1[9] &= 0xffffff;

        // Ladder state starts as x2:z2 = u:1 and x3:z3 = 1:0, with swap = 1 marking the pair as
        // exchanged for bit 254, which clamping always sets.
        int[] x2 = new int[10];
        X25519Field.copy(x1, 0, x2, 0);
        int[] z2 = new int[10];
        z2[0] = 1;
        int[] x3 = new int[10];
        x3[0] = 1;
        int[] z3 = new int[10];

        int[] t0 = new int[10];
        int[] t1 = new int[10];

        int bitIndex = 254;
        int swap = 1;

        // Montgomery ladder over the scalar bits, from the top down
        while (true) {
            X25519Field.apm(x3, z3, t0, x3);
            X25519Field.apm(x2, z2, z3, x2);

            X25519Field.mul(t0, x2, t0);
            X25519Field.mul(x3, z3, x3);
            X25519Field.sqr(z3, z3);
            X25519Field.sqr(x2, x2);

            X25519Field.sub(z3, x2, t1);
            X25519Field.mul(t1, 121666, z2);
            X25519Field.add(z2, x2, z2);
            X25519Field.mul(z2, t1, z2);
            X25519Field.mul(x2, z3, x2);
            X25519Field.apm(t0, x3, x3, z3);
            X25519Field.sqr(x3, x3);
            X25519Field.sqr(z3, z3);
            X25519Field.mul(z3, x1, z3);

            bitIndex--;
            // Reads scalar bit bitIndex from word bitIndex / 32 at position bitIndex mod 32;
            // example: bitIndex 253 reads bit 29 of scalarInts[7].
            int newSwap = scalarInts[bitIndex >>> 5] >>> (bitIndex & 0x1f) & 1;
            // Swapping only when consecutive bits differ keeps the pair ordered, so the same
            // sequence of operations runs for every bit.
            int doSwap = swap ^ newSwap;

            X25519Field.cswap(doSwap, x2, x3);
            X25519Field.cswap(doSwap, z2, z3);

            // Ladder steps cover bits 254 down to 3; at bitIndex 2 the swap uses bit 2, which is
            // zero, so x2:z2 holds the running result before the three doublings.
            if (bitIndex < 3) {
                // The three low scalar bits are cleared, so only doublings remain
                for (int round = 0; round < 3; round++) {
                    int[] a = new int[10], b = new int[10];
                    X25519Field.apm(x2, z2, a, b);
                    X25519Field.sqr(a, a);
                    X25519Field.sqr(b, b);
                    X25519Field.mul(a, b, x2);
                    X25519Field.sub(a, b, a);
                    X25519Field.mul(a, 121666, z2);
                    X25519Field.add(z2, b, z2);
                    X25519Field.mul(z2, a, z2);
                }

                // Turns the projective result into one value by dividing x2 by z2.
                X25519Field.inv(z2, z2);
                X25519Field.mul(x2, z2, x2);
                X25519Field.normalize(x2);

                Curve25519.encodeFieldElement(0, 0, sharedSecret, x2);
                Curve25519.encodeFieldElement(5, 0x10, sharedSecret, x2);

                // ORs every byte, so temp is zero only when the whole shared value is zero.
                int temp = 0;
                for (; i < 32; i++) {
                    temp |= sharedSecret[i];
                }

                if (temp != 0) {
                    return sharedSecret;
                }
                ErrorThrower.throwIllegalState("X25519 agreement failed");
                return null;
            }
            swap = newSwap;
        }
    }
}
