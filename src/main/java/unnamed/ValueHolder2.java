/*
 * Holds one NativeAaConnection reference, set at construction and never reassigned.
 */
package unnamed;

public final class ValueHolder2 {
    public final NativeAaConnection value;

    public ValueHolder2(NativeAaConnection value) {
        this.value = value;
    }
}
