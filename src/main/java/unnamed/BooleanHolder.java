/*
 * Mutable boolean shared by reference between a method and the callbacks or lambdas it hands on,
 * so that the first outcome to set it is seen by the others.
 */
package unnamed;

public final class BooleanHolder {
    public boolean value;
}
