/*
 * The behaviour of every mode but 1.
 */
package unnamed;

public final class DefaultModeBehavior implements ModeBehavior {
}
