/*
 * Base class whose subclasses need no constructor argument for BaseCompatSource.
 */
package unnamed;

/** A {@link BaseCompatSource} created with a null argument. */
public abstract class NullArgBase extends BaseCompatSource {
    protected NullArgBase() {
        super(null);
    }
}
