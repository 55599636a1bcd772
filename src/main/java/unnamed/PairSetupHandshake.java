/*
 * The unit's side of AirPlay pair-setup on one control connection, which a new iPhone runs once
 * before pair-verify (TooltipPopup): SRP-6a over SrpKeyExchange's 3072-bit group with SHA-512, then
 * the exchange of long-term keys. M1 is answered with the salt and the unit's public value B (M2);
 * M3's proof is checked and answered with the unit's own (M4); M5 carries the iPhone's identifier
 * and long-term public key, signed and sealed under the SRP session key, which the peer store takes
 * (registerPairing) and the pairing store keeps (rememberPairing), before M6 answers with the
 * unit's identifier and key, signed the same way. A wrong setup code or signature gets the
 * authentication error (TLV 7 = 2) and nothing is stored.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.bouncycastle.util.BigIntegers;

public final class PairSetupHandshake {
    public static final Charset UTF_8 = CharsetConstants2.UTF_8;
    /** The SRP user name of pair-setup. */
    public static final byte[] USER = "Pair-Setup".getBytes(UTF_8);
    /** The setup code: no file says which one the iPhone is given, so the unit uses a fixed one. */
    public static final byte[] SETUP_CODE = "3939".getBytes(UTF_8);

    /** Our identity (identifier, signing key) and the store of known peers' keys. */
    public final DeviceIdentity identity;
    public final DeviceIdentity peerStore;
    /** The SRP values of the running setup (M1 on); the session key once M3's proof passed. */
    private SrpKeyExchange exchange;
    private byte[] sessionKey;

    public PairSetupHandshake(DeviceIdentity identity, DeviceIdentity peerStore) {
        this.identity = identity;
        this.peerStore = peerStore;
    }

    /** Answers one pair-setup request by its state (TLV 6); null for a state out of order. */
    public byte[] handle(LinkedHashMap<Integer, byte[]> records) throws IOException {
        byte[] state = records.get(6);
        int step = state != null && state.length == 1 ? state[0] : 0;
        if (step == 1) {
            return start();
        }
        if (step == 3 && exchange != null) {
            return proof(records.get(3), records.get(4));
        }
        if (step == 5 && sessionKey != null) {
            return keys(records.get(5));
        }
        return null;
    }

    /** M2: a fresh salt and B = k·v + g^b, with v = g^x and x = H(salt | H(user ":" code)). */
    private byte[] start() {
        byte[] salt = random(16);
        byte[] inner = Crypto.digest(new byte[][]{USER, SrpKeyExchange.PREFIX, SETUP_CODE}, "SHA-512");
        BigInteger x = new BigInteger(1, Crypto.digest(new byte[][]{salt, inner}, "SHA-512"));
        BigInteger verifier = SrpKeyExchange.GENERATOR.modPow(x, SrpKeyExchange.PRIME);
        // SrpKeyExchange's serverValue is multiplier · privateExponent + generator ^ publicValue:
        // the verifier goes in as the former and the unit's secret b as the latter.
        exchange = new SrpKeyExchange(salt, USER, verifier, new BigInteger(1, random(32)));
        sessionKey = null;
        return TlvCodec.encode(ListFactory.listOf(new TlvRecord[]{new TlvRecord(6, new byte[]{2}),
                new TlvRecord(2, salt), new TlvRecord(3, padded(exchange.serverValue))}));
    }

    /**
     * M4: with u = H(A | B) (both padded), S = (A · v^u)^b and K = H(S), the iPhone's proof must be
     * H(H(N) xor H(g) | H(user) | salt | A | B | K); the unit's is H(A | proof | K).
     */
    private byte[] proof(byte[] publicKey, byte[] clientProof) {
        SrpKeyExchange srp = exchange;
        BigInteger a = publicKey == null ? BigInteger.ZERO : new BigInteger(1, publicKey);
        if (clientProof == null || a.mod(SrpKeyExchange.PRIME).signum() == 0) {
            return failure(4);
        }
        byte[] b = padded(srp.serverValue);
        BigInteger u = new BigInteger(1, Crypto.digest(new byte[][]{padded(a), b}, "SHA-512"));
        BigInteger premaster = a.multiply(srp.privateExponent.modPow(u, SrpKeyExchange.PRIME))
                .modPow(srp.publicValue, SrpKeyExchange.PRIME);
        byte[] key = Crypto.digest(new byte[][]{BigIntegers.asUnsignedByteArray(premaster)}, "SHA-512");
        byte[] hashN = Crypto.digest(new byte[][]{BigIntegers.asUnsignedByteArray(SrpKeyExchange.PRIME)}, "SHA-512");
        byte[] hashG = Crypto.digest(new byte[][]{BigIntegers.asUnsignedByteArray(SrpKeyExchange.GENERATOR)}, "SHA-512");
        for (int i = 0; i < hashN.length; i++) {
            hashN[i] ^= hashG[i];
        }
        byte[] expected = Crypto.digest(new byte[][]{hashN, Crypto.digest(new byte[][]{srp.identity}, "SHA-512"), srp.salt,
                BigIntegers.asUnsignedByteArray(a), BigIntegers.asUnsignedByteArray(srp.serverValue), key}, "SHA-512");
        if (!Arrays.equals(expected, clientProof)) {
            AppLog.warn("CarPlayNative: pair-setup proof refused (wrong setup code)");
            exchange = null;
            return failure(4);
        }
        sessionKey = key;
        byte[] serverProof = Crypto.digest(new byte[][]{BigIntegers.asUnsignedByteArray(a), clientProof, key}, "SHA-512");
        return TlvCodec.encode(ListFactory.listOf(new TlvRecord[]{new TlvRecord(6, new byte[]{4}), new TlvRecord(4, serverProof)}));
    }

    /**
     * M6: M5's sealed identifier (1), long-term key (3) and signature (10) over
     * HKDF(K, controller sign) | identifier | key are checked and the pairing kept; the reply seals
     * the unit's own, signed over HKDF(K, accessory sign) | identifier | key.
     */
    private byte[] keys(byte[] sealed) throws IOException {
        byte[] key = sessionKey;
        byte[] encryptKey = Crypto.hkdfExpand(key, "Pair-Setup-Encrypt-Salt".getBytes(UTF_8), "Pair-Setup-Encrypt-Info".getBytes(UTF_8));
        byte[] opened = sealed == null ? null : Crypto.decrypt(encryptKey, nonce("PS-Msg05"), sealed, new byte[0]);
        LinkedHashMap<Integer, byte[]> device = opened == null ? new LinkedHashMap<>() : TlvCodec.decode(opened);
        byte[] id = device.get(1);
        byte[] longTermKey = device.get(3);
        byte[] signature = device.get(10);
        byte[] deviceX = Crypto.hkdfExpand(key, "Pair-Setup-Controller-Sign-Salt".getBytes(UTF_8), "Pair-Setup-Controller-Sign-Info".getBytes(UTF_8));
        if (id == null || longTermKey == null || longTermKey.length != 32 || signature == null
                || !Crypto.verify(longTermKey, ByteArrays.plus(ByteArrays.plus(deviceX, id), longTermKey), signature)) {
            AppLog.warn("CarPlayNative: pair-setup identity refused");
            return failure(6);
        }
        String peer = new String(id, UTF_8);
        peerStore.registerPairing(peer, longTermKey);
        peerStore.rememberPairing.invoke(peer, longTermKey);
        AppLog.info("CarPlayNative: paired with " + peer);
        sessionKey = null;
        exchange = null;
        byte[] ourId = identity.identifier.getBytes(UTF_8);
        byte[] accessoryX = Crypto.hkdfExpand(key, "Pair-Setup-Accessory-Sign-Salt".getBytes(UTF_8), "Pair-Setup-Accessory-Sign-Info".getBytes(UTF_8));
        byte[] ourSignature = Crypto.sign(identity.signingKey, ByteArrays.plus(ByteArrays.plus(accessoryX, ourId), identity.keyBytes));
        byte[] ours = TlvCodec.encode(ListFactory.listOf(new TlvRecord[]{new TlvRecord(1, ourId),
                new TlvRecord(3, identity.keyBytes), new TlvRecord(10, ourSignature)}));
        return TlvCodec.encode(ListFactory.listOf(new TlvRecord[]{new TlvRecord(6, new byte[]{6}),
                new TlvRecord(5, Crypto.encrypt(encryptKey, nonce("PS-Msg06"), ours, new byte[0]))}));
    }

    /** The reply of a refused step: its state and the authentication error. */
    private static byte[] failure(int state) {
        return TlvCodec.encode(ListFactory.listOf(new TlvRecord[]{new TlvRecord(6, new byte[]{(byte) state}), new TlvRecord(7, new byte[]{2})}));
    }

    /** A message's nonce: its label in the last eight of twelve bytes, as pair-verify's. */
    private static byte[] nonce(String label) {
        byte[] bytes = label.getBytes(UTF_8);
        byte[] nonce = new byte[12];
        ByteArrays.copyInto(bytes, 4, 0, nonce, Math.min(bytes.length, 8));
        return nonce;
    }

    private static byte[] padded(BigInteger value) {
        return BigIntegers.asUnsignedByteArray(384, value);
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        Crypto.RANDOM.nextBytes(bytes);
        return bytes;
    }
}
