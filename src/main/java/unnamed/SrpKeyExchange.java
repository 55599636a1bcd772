/*
 * Holds one party's values for a modular key exchange over a fixed prime with generator 5. The
 * static block derives MULTIPLIER once from a digest of the prime and the generator. Each
 * constructor call then computes serverValue from its privateExponent and publicValue. All fields
 * are final and set at construction; the salt and identity arrays are stored as passed, not
 * copied.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class SrpKeyExchange {
    public static final SecureRandom RANDOM = new SecureRandom();
    public static final BigInteger GENERATOR = BigInteger.valueOf(5);
    public static final byte[] PREFIX = new byte[]{58};
    /**
     * Parsed in base 16; the literal has no sign, so the value is positive.
     */
    public static final BigInteger PRIME = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74" +
            "020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF2" +
            "5F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF" +
            "5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B" +
            "3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23" +
            "DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1" +
            "746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07" +
            "A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D226" +
            "1898FA051015728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64" +
            "ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB" +
            "0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D876" +
            "02733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946" +
            "E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFF" +
            "FFFFFFFF", 16);
    
    public static final BigInteger MULTIPLIER;
    
    public final byte[] salt;
    public final byte[] identity;
    
    public final BigInteger privateExponent;
    public final BigInteger publicValue;
    
    public final BigInteger serverValue;
    
    static {
        // The prime enters the digest as unsigned bytes and the generator in the fixed-width form
        // of 384 bytes, so the digest input has a set layout.
        byte[] primeBytes = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(PRIME);
        // multiplier = SHA-512(prime | generator)
        byte[] digest = Crypto.digest(new byte[][]{
                primeBytes,
                org.bouncycastle.util.BigIntegers.asUnsignedByteArray(384, GENERATOR)
        }, "SHA-512");
        // Signum 1 reads the digest as a non-negative number, even when its first byte has the
        // high bit set.
        MULTIPLIER = new BigInteger(1, digest);
    }
    
    public SrpKeyExchange(byte[] salt, byte[] identity, BigInteger privateExponent, BigInteger publicValue) {
        this.salt = salt;
        this.identity = identity;
        this.privateExponent = privateExponent;
        this.publicValue = publicValue;
        
        // (multiplier * privateExponent + generator ^ publicValue) mod prime
        BigInteger serverValue = MULTIPLIER
                .multiply(privateExponent)
                .add(GENERATOR.modPow(publicValue, PRIME))
                .mod(PRIME);
        // BigInteger.mod returns a value in [0, PRIME) even if privateExponent is negative; modPow
        // already keeps the power term below PRIME before the sum.
        this.serverValue = serverValue;
    }
}
