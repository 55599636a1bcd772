/*
 * A CarPlay box frame with the second magic (an encrypted frame); only its presence is reported.
 */
package unnamed;

public final class MarkerFrame extends MediaFrame {
}
