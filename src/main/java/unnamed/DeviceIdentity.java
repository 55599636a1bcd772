/*
 * One class whose fields serve several roles, chosen by constructor. As our AirPlay identity it
 * holds a pairing identifier and an Ed25519 signing key, with the public key and the name that
 * mDNS advertises. As a session's peer store it holds the known peers' public keys by identifier,
 * guarded by its own monitor, beside the callbacks that forget and remember pairings. As a media
 * lease owner it holds the lease file. The other roles (a registered sender with its address,
 * timestamp and clock; a screen session's owner and group; a media session's sink) are read
 * through untyped fields that their creators fill.
 */
package unnamed;

import java.io.File;
import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function2;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;

public final class DeviceIdentity {
    public String identifier;
    public byte[] signingKey;
    /** The Ed25519 public key of signingKey, advertised in hex as the fingerprint. */
    public byte[] keyBytes;
    public String deviceName;

    public final LinkedHashMap<String, byte[]> peerKeys = new LinkedHashMap<>();
    public Object forgetPairing;
    public Function2 rememberPairing;

    public File leaseFile;

    public Object address;
    public Object timestamp;
    public Object clock;
    public Object owner;
    public Object group;
    public Object sink;

    /** Identity role: the pairing identifier and the 32-byte private signing key. */
    public DeviceIdentity(String identifier, byte[] signingKey) {
        this.identifier = identifier;
        this.signingKey = signingKey;
        this.keyBytes = new Ed25519PrivateKeyParameters(signingKey, 0).generatePublicKey().getEncoded();
        this.deviceName = identifier;
    }

    /** Peer store role: starts empty; registerPairing fills it. */
    public DeviceIdentity(Object forgetPairing, Function2 rememberPairing) {
        this.forgetPairing = forgetPairing;
        this.rememberPairing = rememberPairing;
    }

    /** Screen session role: the CarPlay session that owns a screen stream, and the stream's group. */
    public DeviceIdentity(CarPlaySession owner, CloseableGroup group) {
        this.owner = owner;
        this.group = group;
    }

    /** Lease owner role. */
    public DeviceIdentity(File leaseFile) {
        this.leaseFile = leaseFile;
    }

    /** Adds or replaces a known peer's public key under the store's monitor. */
    public synchronized void registerPairing(String identifier, byte[] publicKey) {
        peerKeys.put(identifier, publicKey);
    }
}
