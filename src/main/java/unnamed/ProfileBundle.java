/*
 * An immutable holder grouping a header with a primary part and a secondary part.
 */
package unnamed;

public final class ProfileBundle {
    public final BundleHeader header;
    public final BundlePart primary;
    public final BundlePart secondary;

    public ProfileBundle(BundleHeader header, BundlePart primary, BundlePart secondary) {
        this.header = header;
        this.primary = primary;
        this.secondary = secondary;
    }
}
