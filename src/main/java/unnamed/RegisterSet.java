/*
 * Fixed-size array of register specs, where null slots are empty. It compares, hashes and prints
 * by slot contents.
 */
package unnamed;

public final class RegisterSet extends MutabilityControl {
    public final RegisterSpec[] slots;
    public int usedCount;

    static {
        new RegisterSet(0);
    }

    public RegisterSet(final int bits) {
        // The base class receives true for any nonzero size and false for an empty set.
        super(bits != 0);
        this.slots = new RegisterSpec[bits];
        this.usedCount = 0;
    }

    /**
     * Index-based lookup; an out-of-range index is reported through Failures.illegalArgument
     * instead of the raw array exception.
     */
    public final RegisterSpec slotAt(final int rop) {
        try {
            return this.slots[rop];
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            Failures.illegalArgument("bogus reg");
            return null;
        }
    }

    /**
     * A negative usedCount marks the cached count as stale; a scan counts the non-null slots and
     * stores the result, so later calls return it directly.
     */
    public final int countUsed() {
        int usedCount;
        if ((usedCount = this.usedCount) < 0) {
            final RegisterSpec[] slots = this.slots;
            int n = 0;
            for (RegisterSpec slot : slots) {
                if (slot != null) {
                    ++n;
                }
            }
            this.usedCount = n;
            return n;
        }
        return usedCount;
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof RegisterSet)) {
            return false;
        }
        final RegisterSet set = (RegisterSet)o;
        final RegisterSpec[] slots = set.slots;
        final RegisterSpec[] slots2 = this.slots;
        if (slots2.length != slots.length) {
            return false;
        }
        // Comparing used counts lets sets that differ in how many slots are filled fail before the
        // slots are compared one by one.
        if (this.countUsed() != set.countUsed()) {
            return false;
        }
        for (int i = 0; i < slots2.length; ++i) {
            final RegisterSpec spec = slots2[i];
            final RegisterSpec other = slots[i];
            // Slots match when they are the same reference or equal; a null slot matches only a
            // null slot.
            if (spec != other && (spec == null || !spec.equals(other))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final RegisterSpec[] slots = this.slots;
        int n = 0;
        for (RegisterSpec spec : slots) {
            // Polynomial hash over slots, with null as 0, consistent with equals; slots hashing 1
            // and null give 31.
            n = n * 31 + (spec == null ? 0 : spec.hashCode());
        }
        return n;
    }

    @Override
    public final String toString() {
        final RegisterSpec[] slots = this.slots;
        final int length = slots.length;
        // Sized for about 25 characters per slot to limit buffer growth.
        final StringBuilder sb = new StringBuilder(length * 25);
        sb.append('{');
        boolean b = false;
        for (int i = 0; i < length; ++i) {
            final RegisterSpec spec = slots[i];
            // Empty slots are skipped and commas go only between filled ones, so slots A, null, B
            // print as {A, B}.
            if (spec != null) {
                if (b) {
                    sb.append(", ");
                }
                else {
                    b = true;
                }
                sb.append(spec);
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
