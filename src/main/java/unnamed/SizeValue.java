/*
 * A size in dp, as the NetworkInfoUtils size-pair style takes it.
 */
package unnamed;

public final class SizeValue {
    public final float value;

    public SizeValue(float value) {
        this.value = value;
    }
}
