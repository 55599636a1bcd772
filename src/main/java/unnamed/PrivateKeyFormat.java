/*
 * Five format constants, with UNKNOWN as the last value.
 */
package unnamed;

public enum PrivateKeyFormat {
    SIGNED_DATA,
    X509,
    PKCS8,
    ENCRYPTED_PKCS8,
    UNKNOWN
}
