/*
 * A value with the failure count that goes with it: the NCM link's read step pairs its
 * ReadOutcome with the consecutive-failure count to keep.
 */
package unnamed;

public final class CountedValue {
    public final Object value;
    public final int count;

    public CountedValue(Object value, int count) {
        this.value = value;
        this.count = count;
    }
}
