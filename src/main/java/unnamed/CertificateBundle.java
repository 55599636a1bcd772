/*
 * A lockdown pair record for one iPhone, as stored in its plist: the host id, the system BUID, the
 * phone's Wi-Fi address, and the PEM keys and certificates of the phone, this host and the root
 * that signed both.
 */
package unnamed;

public final class CertificateBundle {
    public final String hostId;
    public final String systemBuid;
    public final String wifiAddress;
    public final byte[] devicePublicKey;
    public final byte[] deviceCertificate;
    public final byte[] hostPrivateKey;
    public final byte[] hostCertificate;
    public final byte[] rootPrivateKey;
    public final byte[] rootCertificate;

    public CertificateBundle(String hostId, String systemBuid, String wifiAddress, byte[] devicePublicKey,
                             byte[] deviceCertificate, byte[] hostPrivateKey, byte[] hostCertificate,
                             byte[] rootPrivateKey, byte[] rootCertificate) {
        this.hostId = hostId;
        this.systemBuid = systemBuid;
        this.wifiAddress = wifiAddress;
        this.devicePublicKey = devicePublicKey;
        this.deviceCertificate = deviceCertificate;
        this.hostPrivateKey = hostPrivateKey;
        this.hostCertificate = hostCertificate;
        this.rootPrivateKey = rootPrivateKey;
        this.rootCertificate = rootCertificate;
    }
}
