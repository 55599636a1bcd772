/*
 * An abstract subclass of AbstractJob that adds no members of its own.
 */
package unnamed;

public abstract class BaseJob extends AbstractJob {
}
