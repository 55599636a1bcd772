/*
 * Key pairing an index with a typed entry for hash-based lookups. The hash multiplies the entry's
 * hash by 31 and adds the index, so an entry hash of 2 with index 3 gives 65.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class CacheKey {
    public int index;

    public TypedEntry entry;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof FieldRef)) {
            return false;
        }
        FieldRef other = (FieldRef) obj;
        ConcurrentHashMap cache = FieldRef.CACHE;
        return other.index == this.index && other.entry.equals(this.entry);
    }

    @Override
    public final int hashCode() {
        int hash = this.entry.hashCode() * 31;
        ConcurrentHashMap cache = FieldRef.CACHE;
        return hash + this.index;
    }
}
