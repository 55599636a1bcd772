/*
 * An int tag held in a shared constant instance (UiCompat.twelveValue).
 */
package unnamed;

public final class TaggedValue {
    public final int tag;

    public TaggedValue(int tag) {
        this.tag = tag;
    }
}
