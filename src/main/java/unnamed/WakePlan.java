/*
 * Value holder for an ordered list and two sets, with equality, hashing and text built from all
 * three.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class WakePlan {
    public final ArrayList order;

    public final LinkedHashSet known;

    public final LinkedHashSet chosen;

    /**
     * The collections are stored as passed, so later changes to them change this plan's equality
     * and hash.
     */
    public WakePlan(ArrayList order, LinkedHashSet known, LinkedHashSet chosen) {
        this.order = order;
        this.known = known;
        this.chosen = chosen;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WakePlan)) return false;
        WakePlan other2 = (WakePlan) other;
        // order compares element by element in sequence, while the LinkedHashSet fields compare as
        // sets, so their insertion order does not affect equals or hashCode.
        if (!this.order.equals(other2.order)) return false;
        if (!this.known.equals(other2.known)) return false;
        return this.chosen.equals(other2.chosen);
    }

    @Override
    public final int hashCode() {
        int result = this.order.hashCode();
        return (result * 31 + this.known.hashCode()) * 31 + this.chosen.hashCode();
    }

    @Override
    public final String toString() {
        return "WakePlan(order=" + this.order + ", known=" + this.known + ", chosen=" + this.chosen + ")";
    }
}
