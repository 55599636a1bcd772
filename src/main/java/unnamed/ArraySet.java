/*
 * Implements a Set as two parallel arrays: hashes in ascending order and values at matching
 * positions. Lookup is a binary search on the hash, followed by a scan of neighbours with an equal
 * hash. Inserts and removals shift the tail with System.arraycopy, and capacity grows 4, then 8,
 * then one and a half times the size. Backing arrays of length 4 and 8 are pooled in two static,
 * class-synchronized free lists of up to 10 pairs each; allocArrays draws from them and
 * recycleArrays returns to them. Instances themselves are not synchronized.
 */
package unnamed;

import java.util.Arrays;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet implements Collection, Set {
    /**
     * Sorted element hash codes; only the first size slots are meaningful.
     */
    public int[] hashes;
    /**
     * Created on the first iterator call and reused for later ones.
     */
    public ArraySetView iteratorView;
    public int size;
    /**
     * Elements, in the same order as their hashes.
     */
    public Object[] values;
    public static final int[] EMPTY_HASHES = new int[0];
    public static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Head of the free list of length-4 value arrays. Slot 0 links to the next cached array and
     * slot 1 holds its paired hash array.
     */
    public static Object[] smallCache;
    /**
     * Number of pairs in the small pool, kept at most 10.
     */
    public static int smallCacheSize;
    /**
     * Head of the free list of length-8 value arrays, linked the same way as smallCache.
     */
    public static Object[] largeCache;
    public static int largeCacheSize;

    /**
     * A capacity of 0 shares the static empty arrays. Any other capacity goes through allocArrays,
     * so 4 or 8 may reuse a pooled pair.
     */
    public ArraySet(int i) {
        if (i == 0) {
            this.hashes = EMPTY_HASHES;
            this.values = EMPTY_ARRAY;
        } else {
            allocArrays(i);
        }
        this.size = 0;
    }

    /**
     * Hands a hash/value pair to the pool matching the hash array length (4 or 8) while that pool
     * holds fewer than 10; other lengths and full pools are dropped. The value array becomes a
     * list node: slot 0 points to the old head and slot 1 to the hash array. Slots 2 to i-1 are
     * nulled, so i must cover every slot in use. Callers must stop using both arrays afterwards,
     * since another ArraySet may take them.
     */
    public static void recycleArrays(int[] iArr, Object[] objArr, int i) {
        if (iArr.length != 8) {
            if (iArr.length == 4) {
                synchronized (ArraySet.class) {
                    if (smallCacheSize < 10) {
                        objArr[0] = smallCache;
                        objArr[1] = iArr;
                        for (int i2 = i - 1; i2 >= 2; i2--) {
                            objArr[i2] = null;
                        }
                        smallCache = objArr;
                        smallCacheSize++;
                    }
                }
                return;
            }
            return;
        }
        synchronized (ArraySet.class) {
            if (largeCacheSize < 10) {
                objArr[0] = largeCache;
                objArr[1] = iArr;
                for (int i3 = i - 1; i3 >= 2; i3--) {
                    objArr[i3] = null;
                }
                largeCache = objArr;
                largeCacheSize++;
            }
        }
    }

    /**
     * Points hashes and values at arrays of length i without copying anything, so callers save the
     * old arrays first. For 4 or 8 it pops a pooled pair when one exists and clears its link and
     * hash slots before use.
     */
    public final void allocArrays(int i) {
        if (i == 8) {
            synchronized (ArraySet.class) {
                Object[] objArr = largeCache;
                if (objArr != null) {
                    this.values = objArr;
                    largeCache = (Object[]) objArr[0];
                    this.hashes = (int[]) objArr[1];
                    objArr[1] = null;
                    objArr[0] = null;
                    largeCacheSize--;
                    return;
                }
            }
        } else if (i == 4) {
            synchronized (ArraySet.class) {
                Object[] objArr2 = smallCache;
                if (objArr2 != null) {
                    this.values = objArr2;
                    smallCache = (Object[]) objArr2[0];
                    this.hashes = (int[]) objArr2[1];
                    objArr2[1] = null;
                    objArr2[0] = null;
                    smallCacheSize--;
                    return;
                }
            }
        }
        // Reached for any other length, or when the matching pool is empty.
        this.hashes = new int[i];
        this.values = new Object[i];
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean add(Object e) {
        int iHashCode;
        int iIndexOf;
        // Null has no hashCode, so it is stored with hash 0 and located by indexOfNull.
        if (e == null) {
            iIndexOf = indexOfNull();
            iHashCode = 0;
        } else {
            iHashCode = e.hashCode();
            iIndexOf = indexOf(iHashCode, e);
        }
        // A non-negative index means an equal element is already present. Otherwise the result is
        // the complement of the insertion point.
        if (iIndexOf >= 0) {
            return false;
        }
        // The complement recovers the insertion point; for example, -3 gives 2.
        int i = ~iIndexOf;
        int i2 = this.size;
        int[] iArr = this.hashes;
        if (i2 >= iArr.length) {
            // When full, capacity grows from a size below 4 to 4, from 4 to 7 to 8, and from 8
            // upward to size plus half. For example, 8 becomes 12 and 12 becomes 18.
            int i3 = 4;
            if (i2 >= 8) {
                i3 = (i2 >> 1) + i2;
            } else if (i2 >= 4) {
                i3 = 8;
            }
            Object[] objArr = this.values;
            allocArrays(i3);
            int[] iArr2 = this.hashes;
            // Old contents are copied only into non-empty new arrays. The old pair then goes to
            // the pool, which is why it was kept aside before allocArrays.
            if (iArr2.length > 0) {
                System.arraycopy(iArr, 0, iArr2, 0, iArr.length);
                System.arraycopy(objArr, 0, this.values, 0, objArr.length);
            }
            recycleArrays(iArr, objArr, this.size);
        }
        int i4 = this.size;
        // Shifts the tail right by one to open slot i, keeping the hashes sorted.
        if (i < i4) {
            int[] iArr3 = this.hashes;
            int i5 = i + 1;
            System.arraycopy(iArr3, i, iArr3, i5, i4 - i);
            Object[] objArr2 = this.values;
            System.arraycopy(objArr2, i, objArr2, i5, this.size - i);
        }
        this.hashes[i] = iHashCode;
        this.values[i] = e;
        this.size++;
        return true;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean addAll(Collection collection) {
        int size = collection.size();
        int i = this.size + size;
        int[] iArr = this.hashes;
        boolean z = false;
        // Grows once, up front, to the combined size so the adds below need not reallocate.
        // Duplicates are still rejected by add, so capacity can exceed the final size.
        if (iArr.length < i) {
            Object[] objArr = this.values;
            allocArrays(i);
            int i2 = this.size;
            if (i2 > 0) {
                System.arraycopy(iArr, 0, this.hashes, 0, i2);
                System.arraycopy(objArr, 0, this.values, 0, this.size);
            }
            recycleArrays(iArr, objArr, this.size);
        }
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            // The result is true if any single add inserted a new element.
            z |= add(it.next());
        }
        return z;
    }

    /**
     * Returns the index of obj, or the complement of where it would be inserted. The binary search
     * lands on some entry with hash i. Equal hashes sit together, so the scan checks forward and
     * then backward through that run. On a miss, the returned insertion point is the end of the
     * run, so a new element goes after existing ones with the same hash.
     */
    public final int indexOf(int i, Object obj) {
        int i2 = this.size;
        if (i2 == 0) {
            // An empty set returns -1, which means insertion point 0.
            return -1;
        }
        int iD = Arrays.binarySearch(this.hashes, 0, i2, i);
        // A negative search result is returned unchanged, and callers use it as the complemented
        // insertion point.
        if (iD < 0 || obj.equals(this.values[iD])) {
            return iD;
        }
        int i3 = iD + 1;
        while (i3 < i2 && this.hashes[i3] == i) {
            if (obj.equals(this.values[i3])) {
                return i3;
            }
            i3++;
        }
        for (int i4 = iD - 1; i4 >= 0 && this.hashes[i4] == i; i4--) {
            if (obj.equals(this.values[i4])) {
                return i4;
            }
        }
        return ~i3;
    }

    /**
     * Same search as indexOf, but for the null element: it uses hash 0 and an identity test
     * against null, and skips non-null elements in the hash-0 run.
     */
    public final int indexOfNull() {
        int i = this.size;
        if (i == 0) {
            return -1;
        }
        int iD = Arrays.binarySearch(this.hashes, 0, i, 0);
        if (iD < 0 || this.values[iD] == null) {
            return iD;
        }
        int i2 = iD + 1;
        while (i2 < i && this.hashes[i2] == 0) {
            if (this.values[i2] == null) {
                return i2;
            }
            i2++;
        }
        for (int i3 = iD - 1; i3 >= 0 && this.hashes[i3] == 0; i3--) {
            if (this.values[i3] == null) {
                return i3;
            }
        }
        return ~i2;
    }

    @Override // java.util.Collection, java.util.Set
    public final void clear() {
        int i = this.size;
        // An empty set is left as it is. Otherwise the arrays go to the pool and the shared empty
        // arrays take their place.
        if (i != 0) {
            recycleArrays(this.hashes, this.values, i);
            this.hashes = EMPTY_HASHES;
            this.values = EMPTY_ARRAY;
            this.size = 0;
        }
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        return (obj == null ? indexOfNull() : indexOf(obj.hashCode(), obj)) >= 0;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Set)) {
            return false;
        }
        Set set = (Set) obj;
        if (this.size != set.size()) {
            return false;
        }
        int i = 0;
        while (i < this.size) {
            try {
                if (!set.contains(this.values[i])) {
                    return false;
                }
                i++;
            } catch (ClassCastException | NullPointerException unused) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Collection, java.util.Set
    public final int hashCode() {
        int[] iArr = this.hashes;
        int i = this.size;
        int i2 = 0;
        for (int i3 = 0; i3 < i; i3++) {
            // Summing the stored hashes, with null as 0, gives the sum of element hash codes that
            // Set equality requires.
            i2 += iArr[i3];
        }
        return i2;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean isEmpty() {
        return this.size <= 0;
    }

    @Override // java.util.Collection, java.util.Set, java.lang.Iterable
    public final Iterator iterator() {
        if (this.iteratorView == null) {
            this.iteratorView = new ArraySetView(this);
        }
        // Iteration goes through the keys view of ArraySetView.
        return this.iteratorView.keys().iterator();
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean remove(Object obj) {
        int iIndexOfNull = obj == null ? indexOfNull() : indexOf(obj.hashCode(), obj);
        if (iIndexOfNull >= 0) {
            removeAt(iIndexOfNull);
            return true;
        }
        return false;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean removeAll(Collection collection) {
        boolean zRemove = false;
        for (Object obj : collection) {
            zRemove |= remove(obj);
        }
        return zRemove;
    }

    /**
     * Removes the element at index i. Removing the last element sends the arrays to the pool.
     * Otherwise the tail shifts left in place, unless the arrays are longer than 8 and less than a
     * third full. In that case the set moves into new arrays (length 8 up to size 8, else size
     * times 1.5), copying the parts before and after i around the removed slot.
     */
    public final void removeAt(int i) {
        Object[] objArr = this.values;
        Object obj = objArr[i];
        int i2 = this.size;
        int[] iArr = this.hashes;
        if (i2 <= 1) {
            recycleArrays(iArr, objArr, i2);
            this.hashes = EMPTY_HASHES;
            this.values = EMPTY_ARRAY;
            this.size = 0;
            return;
        }
        int i3 = 8;
        // Example: length 36 with size 10 is under a third full (10 < 12), so the elements move
        // into arrays of length 15.
        if (iArr.length <= 8 || i2 >= iArr.length / 3) {
            int i4 = i2 - 1;
            this.size = i4;
            if (i < i4) {
                int i5 = i + 1;
                System.arraycopy(iArr, i5, iArr, i, i4 - i);
                Object[] objArr2 = this.values;
                System.arraycopy(objArr2, i5, objArr2, i, this.size - i);
            }
            // Clearing the vacated last slot drops its stale reference.
            this.values[this.size] = null;
            return;
        }
        if (i2 > 8) {
            i3 = (i2 >> 1) + i2;
        }
        allocArrays(i3);
        this.size--;
        if (i > 0) {
            System.arraycopy(iArr, 0, this.hashes, 0, i);
            System.arraycopy(objArr, 0, this.values, 0, i);
        }
        int i6 = this.size;
        if (i < i6) {
            int i7 = i + 1;
            System.arraycopy(iArr, i7, this.hashes, i, i6 - i);
            System.arraycopy(objArr, i7, this.values, i, this.size - i);
        }
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean retainAll(Collection collection) {
        boolean zRemoveAt = false;
        // Walking from the end means removeAt's left shifts never move an unvisited element behind
        // the cursor.
        for (int i = this.size - 1; i >= 0; i--) {
            if (!collection.contains(this.values[i])) {
                removeAt(i);
                zRemoveAt = true;
            }
        }
        return zRemoveAt;
    }

    @Override // java.util.Collection, java.util.Set
    public final int size() {
        return this.size;
    }

    @Override // java.util.Collection, java.util.Set
    public final Object[] toArray() {
        int i = this.size;
        Object[] objArr = new Object[i];
        System.arraycopy(this.values, 0, objArr, 0, i);
        return objArr;
    }

    @Override // java.lang.Object
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // The initial capacity allows about 14 characters per element.
        StringBuilder sb = new StringBuilder(this.size * 14);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object obj = this.values[i];
            // A set that contains itself prints a placeholder instead of recursing forever.
            if (obj != this) {
                sb.append(obj);
            } else {
                sb.append("(this Set)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    @Override // java.util.Collection, java.util.Set
    public final Object[] toArray(Object[] tArr) {
        // An array that is too small is replaced by one of the same component type, sized exactly
        // to the set.
        if (tArr.length < this.size) {
            tArr = (Object[]) Array.newInstance(tArr.getClass().getComponentType(), this.size);
        }
        System.arraycopy(this.values, 0, tArr, 0, this.size);
        int length = tArr.length;
        int i = this.size;
        // When the array is longer than the set, the slot right after the last element is set to
        // null, as the Collection contract asks.
        if (length > i) {
            tArr[i] = null;
        }
        return tArr;
    }
}
