/*
 * A field of the network that native wireless Android Auto hands the phone: the hotspot name, its
 * password, or the BSSID.
 */
package unnamed;

public enum CredentialField {
    HOTSPOT_NAME,
    HOTSPOT_PASSWORD,
    BSSID
}
