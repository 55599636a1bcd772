/*
 * A KeyedLookup over a fixed number of slots, one per key from 0 up to the capacity; a key outside
 * them, or a slot never filled, gives null.
 */
package unnamed;

public final class DumbCache implements KeyedLookup {
    public final Object[] slots;

    public DumbCache(int capacity) {
        this.slots = new Object[capacity];
    }

    @Override
    public synchronized Object get(int key) {
        return key >= 0 && key < this.slots.length ? this.slots[key] : null;
    }
}
