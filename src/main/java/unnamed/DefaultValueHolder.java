/*
 * The shared default value that SystemProbe kind 4 hands out; null until something sets it.
 */
package unnamed;

public final class DefaultValueHolder {
    public static volatile Object value;
}
