/*
 * Iterates an ArrayBackedMap by slot index and returns an IndexedEntry, the key or the value
 * depending on mode. The cursor, lastIndex, comodification check and skipEmptySlots come from the
 * ViewTagIterator base.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

// Iterates the entries (mode 0), keys (mode 1) or values (other modes) of an ArrayBackedMap.
public final class ArrayCursorIterator extends ViewTagIterator implements Iterator, KMappedMarker {
    public final int mode;

    public ArrayCursorIterator(ArrayBackedMap map, int mode) {
        super(map);
        this.mode = mode;
        map.getClass();
    }

    @Override
public final Object next() {
    Object fetchCount = null;
    switch (this.mode) {
        case 0:
            checkForComodification();
            if (this.cursor >= ((ArrayBackedMap) this.map).length) throw new NoSuchElementException();
            this.cursor++;
            this.lastIndex = this.cursor - 1;
            // The entry holds the map and the slot index, not the key and value read at this
            // point.
            fetchCount = new IndexedEntry(((ArrayBackedMap) this.map), this.lastIndex);
            skipEmptySlots();
            break;
        case 1:
            checkForComodification();
            if (this.cursor >= ((ArrayBackedMap) this.map).length) throw new NoSuchElementException();
            this.cursor++;
            this.lastIndex = this.cursor - 1;
            fetchCount = ((ArrayBackedMap) this.map).keys[this.lastIndex];
            skipEmptySlots();
            break;
        default:
            checkForComodification();
            if (this.cursor >= ((ArrayBackedMap) this.map).length) throw new NoSuchElementException();
            this.cursor++;
            this.lastIndex = this.cursor - 1;
            ArrayBackedMap source = (ArrayBackedMap) this.map;
            // Throws NullPointerException when the map has no values array.
            Objects.requireNonNull(source.values);
            fetchCount = source.values[this.lastIndex];
            skipEmptySlots();
            break;
    }
    return fetchCount;
}
}
