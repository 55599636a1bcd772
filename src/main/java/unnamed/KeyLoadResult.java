/*
 * Result of loading a CarPlay identity (certificate and private key): PrivateKeyPayload when the
 * key matches the certificate, else a KeyLoadFailure or InvalidKeyFiles.
 */
package unnamed;

public abstract class KeyLoadResult {
}
