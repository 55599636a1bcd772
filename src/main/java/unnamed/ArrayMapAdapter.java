/*
 * Adapts an ArrayMap2 to MapViewHelper by forwarding every call to it.
 */
package unnamed;

import java.util.Map;

public final class ArrayMapAdapter extends MapViewHelper {
    public final ArrayMap2 map;

    public ArrayMapAdapter(final ArrayMap2 map) {
        super();
        this.map = map;
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final Object getElement(final int n, final int n2) {
        // Keys and values are interleaved, so entry n keeps its key at 2n and its value at 2n + 1.
        // For example, n = 3 with n2 = 1 reads index 7.
        return this.map.array[(n << 1) + n2];
    }

    @Override
    public final Map toMap() {
        // Returns the backing map itself, so changes made through it show up in this adapter.
        return this.map;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final int indexOf(final Object o) {
        return this.map.indexOfKey(o);
    }

    @Override
    public final int indexOfValue(final Object o) {
        return this.map.indexOfValue(o);
    }

    @Override
    public final void put(final Object o, final Object o2) {
        this.map.put(o, o2);
    }

    @Override
    public final void removeAt(final int n) {
        this.map.removeAt(n);
    }

    @Override
    public final Object setValueAt(final int n, final Object o) {
        return this.map.setValueAt(n, o);
    }
}
