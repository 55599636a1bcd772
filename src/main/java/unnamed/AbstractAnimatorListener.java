/*
 * An abstract subtype of AaConnectionUtils that adds no members of its own.
 */
package unnamed;

public abstract class AbstractAnimatorListener extends AaConnectionUtils {
}
