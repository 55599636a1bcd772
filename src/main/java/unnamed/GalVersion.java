/*
 * The GAL (Android Auto) protocol versions that the head unit can offer in its version exchange,
 * oldest first, so compareTo orders them by age. version is the major.minor pair sent on the wire.
 */
package unnamed;

public enum GalVersion {
    GAL_1_6(new Version(1, 6)),
    GAL_6_1(new Version(6, 1));

    public final Version version;

    GalVersion(Version version) {
        this.version = version;
    }
}
