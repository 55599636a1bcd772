/*
 * An immutable pair of an int index and a value, with value-based equality, hashing and a readable
 * toString.
 */
package unnamed;

public final class IndexedValue {

    public final int index;

    public final Object value;

    public IndexedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IndexedValue)) {
            return false;
        }
        IndexedValue indexedValue = (IndexedValue) obj;
        // The values are compared through AaConnectionUtils.areEqual, so a null value is passed to
        // it rather than dereferenced here.
        return this.index == indexedValue.index && java.util.Objects.equals(this.value, indexedValue.value);
    }

    @Override
    public final int hashCode() {
        // For index 2 and a null value the hash is 62; a non-null value adds its own hashCode.
        int result = this.index * 31;
        Object value = this.value;
        return result + (value == null ? 0 : value.hashCode());
    }

    @Override
    public final String toString() {
        return "IndexedValue(index=" + this.index + ", value=" + this.value + ')';
    }
}
