/*
 * RSA key pairs made ahead for one lockdown pairing: the root (certificate authority) pair and the
 * host pair. ConfigKeyCertSigner uses them once, or makes fresh ones when none are held.
 */
package unnamed;

import java.security.KeyPair;

public final class PairingKeys {
    public final KeyPair rootKeys;
    public final KeyPair hostKeys;

    public PairingKeys(KeyPair rootKeys, KeyPair hostKeys) {
        this.rootKeys = rootKeys;
        this.hostKeys = hostKeys;
    }
}
