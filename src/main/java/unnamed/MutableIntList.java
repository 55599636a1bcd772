/*
 * Growable list of primitive ints that also tracks whether its contents are in non-decreasing
 * order. Elements live in the first size slots of the array; add appends, set overwrites, and both
 * go through checkMutable first. EMPTY is a shared zero-capacity instance with mutable cleared.
 */
package unnamed;

public final class MutableIntList extends MutableBase {
    public int[] elements;

    public static final MutableIntList EMPTY;
    public int size;
    public boolean sorted;

    static {
        MutableIntList emptyList = new MutableIntList(0);
        emptyList.mutable = false;
        EMPTY = emptyList;
    }

    public MutableIntList(int i) {
        super(true);
        try {
            // A negative capacity is reported through failArgument instead of the array exception.
            this.elements = new int[i];
        } catch (NegativeArraySizeException e) {
            ThrowUtils.throwIllegalArgument("size < 0");
            throw null;
        }
        this.size = 0;
        this.sorted = true;
    }

    public final void add(int value) {
        checkMutable();
        int i = this.size;
        if (i == this.elements.length) {
            // Growth is size times 3 over 2 plus 10: an empty list grows to 10, then 25, then 47.
            int[] newElements = new int[(i * 3) / 2 + 10];
            System.arraycopy(this.elements, 0, newElements, 0, i);
            this.elements = newElements;
        }
        int[] elements = this.elements;
        int index = this.size;
        this.size = index + 1;
        elements[index] = value;
        boolean sorted = this.sorted;
        // Sorted stays true only while each new value is at least the previous one; adding 3, 5, 5
        // keeps it, then 4 clears it, and add never sets it again.
        if (sorted && this.size > 1) {
            this.sorted = sorted && value >= elements[index - 1];
        }
    }

    public final int get(int index) {
        if (index >= this.size) {
            Preconditions.failIndex("n >= size()");
            return 0;
        }
        // A negative index passes the size check, reaches the array and is reported as n < 0.
        try {
            return this.elements[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            Preconditions.failIndex("n < 0");
            return 0;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MutableIntList)) {
            return false;
        }
        MutableIntList other = (MutableIntList) obj;
        // The sorted flag is compared too, so lists with equal contents differ if only one of them
        // went through set.
        if (this.sorted != other.sorted || this.size != other.size) {
            return false;
        }
        for (int i = 0; i < this.size; i++) {
            if (this.elements[i] != other.elements[i]) {
                return false;
            }
        }
        return true;
    }

    public final void set(int index, int value) {
        checkMutable();
        if (index >= this.size) {
            Preconditions.failIndex("n >= size()");
            return;
        }
        try {
            this.elements[index] = value;
            // Any successful set clears sorted, even when the new value keeps the order.
            this.sorted = false;
        } catch (ArrayIndexOutOfBoundsException e) {
            if (index >= 0) {
                return;
            }
            ThrowUtils.throwIllegalArgument("n < 0");
        }
    }

    @Override
    public final int hashCode() {
        int result = 0;
        for (int i = 0; i < this.size; i++) {
            // Only the used slots count; {1, 2} hashes to 31 * 1 + 2 = 33.
            result = (31 * result) + this.elements[i];
        }
        return result;
    }

    @Override
    public final String toString() {
        // Prints like {1, 2}; the initial capacity allows about five characters per element.
        StringBuilder sb = new StringBuilder((this.size * 5) + 10);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(this.elements[i]);
        }
        sb.append('}');
        return sb.toString();
    }
}
