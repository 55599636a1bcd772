/*
 * Immutable result that holds an IdentityStability, an optional GroupIdentity, a reason text and a count
 * of name changes, with value equality over all four fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class Verdict {
    public final IdentityStability stability;
    public final GroupIdentity remember;
    public final String reason;
    public final int nameChanges;

    public Verdict(IdentityStability stability, GroupIdentity remember, String reason, int nameChanges) {
        this.stability = stability;
        this.remember = remember;
        this.reason = reason;
        this.nameChanges = nameChanges;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Verdict)) {
            return false;
        }
        Verdict verdict = (Verdict) other;
        // remember may be null, so it is compared through areEqual. reason is dereferenced
        // directly, so it must not be null.
        return this.stability == verdict.stability && Intrinsics.areEqual(this.remember, verdict.remember) && this.reason.equals(verdict.reason) && this.nameChanges == verdict.nameChanges;
    }

    @Override
    public final int hashCode() {
        int iHashCode = this.stability.hashCode() * 31;
        GroupIdentity rememberChoice = this.remember;
        // Folds the fields in the order stability, remember (0 when null), reason, then
        // nameChanges, using multiplier 31 between steps.
        return KeyLogUtils.hash3((iHashCode + (rememberChoice == null ? 0 : rememberChoice.hashCode())) * 31, 31, this.reason) + this.nameChanges;
    }

    @Override
    public final String toString() {
        // Builds text such as "Verdict(stability=…, remember=null, reason=…, nameChanges=2)".
        return KeyLogUtils.appendIntChar(new StringBuilder("Verdict(stability=").append(this.stability).append(", remember=").append(this.remember)
                .append(", reason=").append(this.reason).append(", nameChanges="), this.nameChanges, ')');
    }
}
