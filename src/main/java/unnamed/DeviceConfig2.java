/*
 * A value type for a device configuration. It holds a MAC-style id, a pairing id, a public key in
 * hex and a port, plus three string fields fixed in the constructor. equals compares all seven
 * fields, and hashCode mixes the same fields. toString also prints a display name and model that
 * are literals in the string, not stored fields.
 */
package unnamed;

public final class DeviceConfig2 {
    /**
     * Takes its arguments in the order port, MAC id, pairing id, key. The port is stored last, and
     * the three fixed strings are the same literals in every instance.
     */
    public DeviceConfig2(int i, String macId, String dacpId, String pk) {
        this.deviceIdMac = macId;
        this.pairingId = dacpId;
        this.publicKeyHex = pk;
        this.airPlayPort = i;
        this.sourceVersion = "320.17";
        this.features = "0x4c140380,0x61";
        this.flags = "0x4";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceConfig2)) {
            return false;
        }
        DeviceConfig2 config1 = (DeviceConfig2) obj;
        // sourceVersion, features and flags always hold the constructor's literals. In practice,
        // equality therefore depends on the MAC id, pairing id, key and port.
        return this.deviceIdMac.equals(config1.deviceIdMac) && this.pairingId.equals(config1.pairingId) && this.publicKeyHex.equals(config1.publicKeyHex) && this.airPlayPort == config1.airPlayPort && this.sourceVersion.equals(config1.sourceVersion) && this.features.equals(config1.features) && this.flags.equals(config1.flags);
    }

    @Override
    public final int hashCode() {
        // Folds in the fields in the order deviceIdMac, pairingId, publicKeyHex, airPlayPort,
        // sourceVersion, features, then adds flags. Equal objects get equal hashes only if this
        // keeps covering exactly the fields that equals compares.
        return this.flags.hashCode() + StringSupport.hashWith(StringSupport.hashWith((StringSupport.hashWith(StringSupport.hashWith(((this.deviceIdMac.hashCode() + 82351814) * 31 - 438345016) * 31, 31, this.pairingId), 31, this.publicKeyHex) + this.airPlayPort) * 31, 31, this.sourceVersion), 31, this.features);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Config(displayName=Open Headunit, deviceIdMac=");
        sb.append(this.deviceIdMac);
        sb.append(", model=OpenHeadunit1,1, pairingId=");
        sb.append(this.pairingId);
        sb.append(", publicKeyHex=");
        sb.append(this.publicKeyHex);
        sb.append(", airPlayPort=");
        sb.append(this.airPlayPort);
        sb.append(", sourceVersion=");
        sb.append(this.sourceVersion);
        sb.append(", features=");
        sb.append(this.features);
        sb.append(", flags=");
        return StringSupport.appendClose(sb, this.flags, ')');
    }

    public final String deviceIdMac;

    public final String pairingId;

    public final String publicKeyHex;

    public final int airPlayPort;

    public final String sourceVersion;

    public final String features;

    public final String flags;
}
