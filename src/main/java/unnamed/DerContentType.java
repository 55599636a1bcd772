/*
 * What a DER blob holds, in the order the identity loader relies on: certificates first, keys
 * next, anything else last.
 */
package unnamed;

public enum DerContentType {
    X509,
    SIGNED_DATA,
    PKCS8,
    ENCRYPTED_PKCS8,
    UNKNOWN
}
