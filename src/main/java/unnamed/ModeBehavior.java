/*
 * How a component behaves in a mode; AppUtils.behaviorForMode picks DefaultModeBehavior or, for
 * mode 1, AlternateModeBehavior.
 */
package unnamed;

public interface ModeBehavior {
}
