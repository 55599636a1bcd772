/*
 * The behaviour of mode 1.
 */
package unnamed;

public final class AlternateModeBehavior implements ModeBehavior {
}
