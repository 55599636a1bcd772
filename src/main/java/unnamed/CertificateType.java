/*
 * Classifies an item as a certificate, a key, or anything else.
 */
package unnamed;

public enum CertificateType {
    CERTIFICATE,
    KEY,
    OTHER;

    CertificateType() {
    }

}
