/*
 * Holds an immutable snapshot made of a start time plus the maps and sets waiting, letIn, grace,
 * graceSpent, heldSince and told. copy builds a new snapshot by taking each field either from an
 * existing state or from the given values. equals, hashCode and toString compare, hash and print
 * all seven fields.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ListHoldState {
    public final long startedAt;
    public final Map waiting;
    public final Set letIn;
    public final Map grace;
    public final Set graceSpent;
    public final Map heldSince;
    public final Set told;

    public ListHoldState(long startedAt, Map waiting, Set letIn, Map grace, Set graceSpent, Map heldSince, Set told) {
        this.startedAt = startedAt;
        this.waiting = waiting;
        this.letIn = letIn;
        this.grace = grace;
        this.graceSpent = graceSpent;
        this.heldSince = heldSince;
        this.told = told;
    }

    // Fields whose bit is set in mask are taken from state instead of the given values.
    public static ListHoldState copy(ListHoldState state, long startedAt, Map waiting, LinkedHashSet letIn, Map grace,
            LinkedHashSet graceSpent, Map heldSince, LinkedHashSet told, int mask) {
        // Bit 1 keeps startedAt, 2 waiting, 4 letIn, 8 grace, 0x10 graceSpent, 0x20 heldSince and
        // 0x40 told. For example, mask 0x05 keeps startedAt and letIn from state and takes the
        // other five fields from the arguments.
        long newStartedAt = (mask & 1) != 0 ? state.startedAt : startedAt;
        Map newWaiting = (mask & 2) != 0 ? state.waiting : waiting;
        Set newLetIn = (mask & 4) != 0 ? state.letIn : letIn;
        Map newGrace = (mask & 8) != 0 ? state.grace : grace;
        Set newGraceSpent = (mask & 0x10) != 0 ? state.graceSpent : graceSpent;
        Map newHeldSince = (mask & 0x20) != 0 ? state.heldSince : heldSince;
        Set newTold = (mask & 0x40) != 0 ? state.told : told;
        return new ListHoldState(newStartedAt, newWaiting, newLetIn, newGrace, newGraceSpent, newHeldSince, newTold);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ListHoldState)) {
            return false;
        }
        ListHoldState other = (ListHoldState) o;
        if (startedAt != other.startedAt) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(waiting, other.waiting)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(letIn, other.letIn)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(grace, other.grace)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(graceSpent, other.graceSpent)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(heldSince, other.heldSince)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(told, other.told);
    }

    @Override
    public final int hashCode() {
        long startedAt = this.startedAt;
        // Folds the long start time into an int by XORing its two halves, then combines each field
        // with a multiplier of 31 in the same order that equals checks them. Every collection must
        // be non-null here.
        int result = (waiting.hashCode() + (int) (startedAt ^ startedAt >>> 32) * 31) * 31;
        result = (letIn.hashCode() + result) * 31;
        result = (grace.hashCode() + result) * 31;
        result = (graceSpent.hashCode() + result) * 31;
        result = (heldSince.hashCode() + result) * 31;
        return told.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "ListHoldState(startedAt=" + startedAt + ", waiting=" + waiting + ", letIn=" + letIn + ", grace=" + grace
                + ", graceSpent=" + graceSpent + ", heldSince=" + heldSince + ", told=" + told + ")";
    }

    public ListHoldState() {
        // Default snapshot: a zero start time and the shared empty immutable collections for every
        // map and set.
        this(0L, java.util.Collections.emptyMap(), java.util.Collections.emptySet(), java.util.Collections.emptyMap(),
                java.util.Collections.emptySet(), java.util.Collections.emptyMap(), java.util.Collections.emptySet());
    }
}
