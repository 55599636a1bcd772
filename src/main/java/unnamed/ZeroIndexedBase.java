/*
 * Abstract IntKey whose constructor always passes 0 to its superclass.
 */
package unnamed;

public abstract class ZeroIndexedBase extends IntKey {
    protected ZeroIndexedBase() {
        super(0);
    }
}
