/*
 * Abstract IntKey whose constructor always passes 0.
 */
package unnamed;

public abstract class DefaultBase extends IntKey {
    protected DefaultBase() {
        super(0);
    }
}
