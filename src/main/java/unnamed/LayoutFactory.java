/*
 * Interface that turns a StateHolder into a UriLoader.
 */
package unnamed;

/**
 * Creates a [UriLoader] for a given [StateHolder].
 */
public interface LayoutFactory {
   com.bumptech.glide.load.model.ModelLoader create(StateHolder stateHolder);
}
