/*
 * The header of a ProfileBundle, the part that comes before its primary and secondary parts. No
 * code reads into it, so it carries nothing of its own.
 */
package unnamed;

public final class BundleHeader {
}
