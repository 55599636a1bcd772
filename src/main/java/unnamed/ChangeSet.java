/*
 * Value object that pairs an ordinal with a list of kinds. Two changes match only when the ordinal
 * and every kind, in order, are equal, and hashing uses the same two fields.
 */
package unnamed;

import java.util.ArrayList;

public final class ChangeSet {
    public final ArrayList kinds;
    public final int ordinal;

    public ChangeSet(int i, ArrayList arrayList) {
        this.ordinal = i;
        this.kinds = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChangeSet)) {
            return false;
        }
        ChangeSet changeSet = (ChangeSet) obj;
        return this.ordinal == changeSet.ordinal && this.kinds.equals(changeSet.kinds);
    }

    @Override
    public final int hashCode() {
        // kinds must be non-null, or hashCode and equals throw NullPointerException.
        return this.kinds.hashCode() + (this.ordinal * 31);
    }

    @Override
    public final String toString() {
        return "Change(ordinal=" + this.ordinal + ", kinds=" + this.kinds + ")";
    }
}
