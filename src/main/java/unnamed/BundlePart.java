/*
 * One of the two parts (primary, secondary) that a ProfileBundle groups under its header. No code
 * reads into it, so it carries nothing of its own.
 */
package unnamed;

public final class BundlePart {
}
