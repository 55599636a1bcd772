/*
 * Closeable view over a StateHolder. getBounds reads an integer pair from the holder's state, and
 * close releases the holder's extra object as a ResourceHandle.
 */
package unnamed;

import java.io.Closeable;

public final class BoundsReader implements Closeable {

    public final StateHolder source;

    public BoundsReader(StateHolder stateHolder) {
        source = stateHolder;
    }

    @Override
    public final void close() {
        ((ResourceHandle) source.mExtra).release();
    }

    public final ValuePair getBounds() {
        // Returned as (0, 0) when no entry or no pair is found.
        Integer zero = 0;
        ItemEntry item = ItemLookup.findEntry((IndexedItems) this.source.mState);
        if (item != null) {
            ValuePair pair = ItemLookup.pairOf(item);
            if (pair != null) {
                // Unboxes the IntBox values into a new pair instead of returning the pair that was
                // found.
                return new ValuePair(((IntBox) pair.first).value, ((IntBox) pair.second).value);
            }
        }
        return new ValuePair(zero, zero);
    }
}
