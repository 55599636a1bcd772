/*
 * Result of one HFP state step: the new stage, a list of writes, and whether the connection became
 * established on this step.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class Step {
    public final boolean establishedNow;
    public final HfpState stage;
    public final List writes;

    public Step(HfpState hfpState, List list, int flags) {
        // Flag bit 2 replaces the list with an empty list; bit 4 set makes establishedNow false,
        // and bit 4 clear makes it true. For example, flags 0 keep the list and give true, while
        // flags 6 give an empty list and false.
        this(hfpState, (flags & 2) != 0 ? CollectionsKt.emptyList() : list, (flags & 4) == 0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Step)) {
            return false;
        }
        Step step = (Step) other;
        return this.stage == step.stage && Intrinsics.areEqual(this.writes, step.writes) && this.establishedNow == step.establishedNow;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        return ((this.writes.hashCode() + (this.stage.hashCode() * 31)) * 31) + (this.establishedNow ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Step(stage=").append(this.stage).append(", writes=").append(this.writes)
                .append(", establishedNow=").append(this.establishedNow).append(')').toString();
    }

    public Step(HfpState hfpState, List list, boolean z) {
        this.stage = hfpState;
        this.writes = list;
        this.establishedNow = z;
    }
}
