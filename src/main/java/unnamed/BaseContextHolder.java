/*
 * An abstract subclass of AaConnectionUtils that adds no members of its own.
 */
package unnamed;

public abstract class BaseContextHolder extends AaConnectionUtils {
}
