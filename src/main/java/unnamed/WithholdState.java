/*
 * Value type holding a reason string and an ourOwnState flag; equality, hashing and the text form
 * all use both fields.
 */
package unnamed;

public final class WithholdState extends UiCompat {
    public final String reason;
    public final boolean ourOwnState;

    public WithholdState(String reason) {
        this.reason = reason;
        // The one-argument form always sets ourOwnState to false.
        this.ourOwnState = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof WithholdState) {
                WithholdState withholdState = (WithholdState) obj;
                // Reasons are compared with the null-safe helper, then the flags must match.
                if (java.util.Objects.equals(this.reason, withholdState.reason) && this.ourOwnState == withholdState.ourOwnState) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; e.g. reason "a"
        // (hash 97) with true gives 97*31+1231 = 4238.
        return (this.reason.hashCode() * 31) + (this.ourOwnState ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Withhold(reason=");
        sb.append(this.reason);
        sb.append(", ourOwnState=");
        // Finishes the text with the flag and a closing parenthesis, as in Withhold(reason=x,
        // ourOwnState=true).
        return FragmentHelpers.appendBoolAndChar(sb, this.ourOwnState, ')');
    }

    public WithholdState(String reason, boolean ourOwnState) {
        this.reason = reason;
        this.ourOwnState = ourOwnState;
    }
}
