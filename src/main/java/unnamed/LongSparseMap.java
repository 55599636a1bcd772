/*
 * Keeps long keys in ascending order in a key array, with a parallel value array, using only the
 * first size slots of both. put appends in place when the key sorts after the last one and
 * otherwise hands off to insert, which binary-searches, then overwrites, reuses a deleted slot or
 * shifts entries up. Both grow the arrays along the same size ladder. Deleted slots keep their
 * keys, so searches stay valid. compact squeezes them out when needsCompaction is set and size(),
 * valueAt, toString or a full store triggers it; until then, code reading keys or values directly
 * sees the deleted slots.
 */
package unnamed;

/**
 * A map from primitive long keys to values, kept sorted by key in two parallel arrays.
 * Slots holding {@link #DELETED_MARKER} are dropped lazily by {@link #compact()}.
 */
public final class LongSparseMap implements Cloneable {
    /**
     * Marks a slot whose entry was deleted.
     */
    public static final Object DELETED_MARKER = new Object();

    /**
     * Picks the initial capacity from a ladder of (2^n - 12) byte counts for n from 4 to 31. With
     * an ideal of 80 bytes, n = 7 gives 116 bytes, so both arrays start with 116 / 8 = 14 slots.
     */
    private void init() {
        final int idealSize = 80;
        // store sizes are powers of two less 12 bytes; take the first one that fits the ideal size
        int storeSize = idealSize;
        int size = 4;
        while (size < 4 << 3) {
            int bytes = (1 << size) - 12;
            if (idealSize <= bytes) {
                storeSize = bytes;
                break;
            }
            ++size;
        }
        int elements = storeSize / 8;
        this.keys = new long[elements];
        this.values = new Object[elements];
    }

    /**
     * When true, some slots may hold DELETED_MARKER; size(), valueAt, toString and a full store
     * run compact() first, which clears this flag.
     */
    public boolean needsCompaction = false;
    /**
     * The number of used slots, deleted ones included until the next compaction
     */
    public int size;
    /**
     * The keys of all entries, sorted and 1-1 with the values.
     */
    public long[] keys;
    /**
     * The values of all entries, 1-1 with the keys.
     */
    public Object[] values;

    /**
     * Create an empty map
     */
    public LongSparseMap() {
        init();
    }

    /**
     * Sets the value for key to entry, overwriting an existing entry
     *
     * @param key   the key whose entry will be added or overridden
     * @param entry the value to associate with the key
     */
    public final void put(long key, Long entry) {
        // append when the map is empty or the key sorts after the last one
        int size = this.size;
        // Appending keeps the keys sorted because the key is strictly greater than the last stored
        // one; an equal key goes to insert, so it overwrites instead of duplicating.
        if (size == 0 || key > keys[size - 1]) {
            // Compacting a full store first may free slots and avoid growing the arrays.
            if (needsCompaction && size >= keys.length) {
                compact();
            }
            // just append
            if (this.size >= keys.length) {
                // resize our store to something a bit larger
                int bytes = (this.size + 1) * 8;
                // Grows along the same ladder as init. With 14 slots full, bytes = (14 + 1) * 8 =
                // 120; n = 7 gives 116, which is too small, and n = 8 gives 244, so the new arrays
                // hold 244 / 8 = 30 slots. If no step fits, bytes stays at the requested count.
                int newSize = 4;
                while (newSize < 4 << 3) {
                    int newBytes = (1 << newSize) - 12;
                    if (bytes <= newBytes) {
                        bytes = newBytes;
                        break;
                    }
                    ++newSize;
                }
                int storeSize = bytes;
                int elements = storeSize / 8;
                long[] nkeys = new long[elements];
                Object[] nvalues = new Object[elements];

                // The old arrays are copied whole; the new ones are longer, so nothing is cut off.
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }
            this.keys[this.size] = key;
            this.values[this.size] = entry;
            ++this.size;
        } else {
            // add it in its sorted position
            insert(entry, key);
        }
    }

    /**
     * Clear the map, removing all keys and values
     */
    public final void clear() {
        int n = size;
        Object[] values = this.values;
        // Only values are nulled, so the stored objects can be collected; keys are primitives that
        // later puts overwrite. The capacity is kept.
        for (int i = 0; i < n; ++i) {
            values[i] = null;
        }
        size = 0;
        needsCompaction = false;
    }

    /**
     * Shallow copy of this map.<br/>
     * <b>The key and value arrays are copied, the values themselves are shared with this map</b>
     */
    @Override
    public final LongSparseMap clone() {
        try {
            // super.clone copies size and needsCompaction. Cloning the arrays lets either map add
            // or remove entries without changing the other.
            LongSparseMap clone = (LongSparseMap) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
            return clone;
        } catch (CloneNotSupportedException cnse) {
            // Cannot be reached, because the class implements Cloneable.
            throw new AssertionError(cnse);
        }
    }

    /**
     * Drop deleted slots, moving the remaining entries to the front
     */
    public final void compact() {
        int n = size;
        long[] keys = this.keys;
        Object[] values = this.values;
        // o is the next write position. Entries only move down and keep their order, so the keys
        // stay sorted: values [a, DELETED, b] with size 3 become [a, b, null] with size 2.
        int o = 0;
        for (int i = 0; i < n; ++i) {
            Object val = values[i];
            if (val != DELETED_MARKER) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Nulls the vacated slot so the moved value is not held twice.
                    values[i] = null;
                }
                ++o;
            }
        }
        needsCompaction = false;
        size = o;
    }

    /**
     * Return the value for a key
     *
     * @return the value behind the key, or valueIfKeyMissing when the key is absent or deleted
     */
    public final Object get(long key, Long valueIfKeyMissing) {
        // Searches only the used slots. A deleted slot still holds its key and can be found, so
        // the value is checked against the marker.
        int i = ArraySearch.binarySearch(keys, size, key);
        if (i >= 0) {
            Object val = values[i];
            if (val != DELETED_MARKER)
                return val;
            return valueIfKeyMissing;
        }
        return valueIfKeyMissing;
    }

    /**
     * Insert a value into the map at its sorted position, overwriting an existing entry for the key.
     *
     * @param value the entry to insert into the map
     * @param key   the key within the map where the entry will be inserted
     */
    public final void insert(Object value, long key) {
        // try to find an index - if we find it just override
        int i = ArraySearch.binarySearch(keys, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        // A negative search result is the complement of the insertion point: for keys [10, 30] and
        // key 20, ~i gives 1.
        i = ~i;
        // reuse a deleted slot at the insertion point
        if (i < size && values[i] == DELETED_MARKER) {
            // Overwriting a deleted slot at the insertion point keeps the order, because the new
            // key sorts after keys[i - 1] and before the old keys[i].
            keys[i] = key;
            values[i] = value;
            return;
        }
        // Only a full store with deletions is compacted. Afterwards the insertion point is
        // searched again, since entries have moved down.
        if (needsCompaction && size >= keys.length) {
            compact();
            i = ArraySearch.binarySearch(keys, size, key);
            // compaction moves entries, so the insertion point is searched again
            i = ~i;
        }
        // Grows along the same (2^n - 12) byte ladder as put, e.g. from 14 to 30 slots.
        if (size >= keys.length) {
            // resize our store to something a bit larger
            int bytes = (size + 1) * 8;
            int newSize = 4;
            while (newSize < 4 << 3) {
                int newBytes = (1 << newSize) - 12;
                if (bytes <= newBytes) {
                    bytes = newBytes;
                    break;
                }
                ++newSize;
            }
            int storeSize = bytes;
            int elements = storeSize / 8;
            long[] nkeys = new long[elements];
            Object[] nvalues = new Object[elements];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }
        // When i equals size the key goes at the end and nothing moves. Otherwise, for keys [10,
        // 30] and i = 1, 30 moves to slot 2 and 20 goes into slot 1.
        if (size - i != 0) {
            // shift the following elements up by one to open the slot
            System.arraycopy(keys, i, keys, i + 1, size - i);
            System.arraycopy(values, i, values, i + 1, size - i);
        }
        keys[i] = key;
        values[i] = value;
        ++size;
    }

    /**
     * Get the elements count of the map.
     */
    public final int size() {
        // Compacting first makes the count exclude deleted slots.
        if (needsCompaction) {
            compact();
        }
        return size;
    }

    /**
     * Return the value with index within our store
     */
    public final Object valueAt(int index) {
        // Compaction runs first, so index counts only live entries; an index taken before a
        // deletion may point at a different entry afterwards.
        if (needsCompaction) {
            compact();
        }
        return values[index];
    }

    /**
     * Fetch a string description of this map
     */
    @Override
    public final String toString() {
        // size() compacts, so the loop below walks only live entries.
        if (size() <= 0) {
            return "{}";
        }
        // Reserves about 28 characters per entry to limit buffer growth.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            if (needsCompaction) {
                compact();
            }
            long id = keys[i];
            buffer.append(id);
            buffer.append('=');
            Object val = valueAt(i);
            // A map stored as its own value prints as a placeholder, instead of recursing into
            // toString forever.
            if (val != this) {
                buffer.append(val);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
