/*
 * Narrows equality: the other object must also be a StrictEqualsRange.
 */
package unnamed;

public final class StrictEqualsRange extends fn {

    @Override
    public final boolean equals(Object o) {
        return (o instanceof StrictEqualsRange) && super.equals(o);
    }
}
