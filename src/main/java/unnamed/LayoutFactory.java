/*
 * Interface that turns a StateHolder into a UriLoader.
 */
package unnamed;

/**
 * Creates a [UriLoader] for a given [StateHolder].
 */
public interface LayoutFactory {
   UriLoader create(StateHolder stateHolder);
}
