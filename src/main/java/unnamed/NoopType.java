/*
 * Two distinct shared instances of a type that has no state of its own.
 */
package unnamed;

public final class NoopType extends BaseType {
    public static final NoopType DEFAULT = new NoopType();

    public static final NoopType ALTERNATE = new NoopType();
}
