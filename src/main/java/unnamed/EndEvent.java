/*
 * An immutable value for an end event, holding a reason text and a begun flag; equality, hashing
 * and the text form are all built from both fields.
 */
package unnamed;

public final class EndEvent extends SingletonBase {

    public final String reason;
    public final boolean begun;

    public EndEvent(String str, boolean z) {
        super();
        // Throws for a null reason, so the reason field is never null and hashCode can call it
        // without a check.
        str.getClass();
        this.reason = str;
        this.begun = z;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof EndEvent) {
            EndEvent endEvent = (EndEvent) other;
            return java.util.Objects.equals(this.reason, endEvent.reason) && this.begun == endEvent.begun;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (this.reason.hashCode() * 31) + (this.begun ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("End(reason=");
        return builder.append(this.reason).append(", begun=").append(this.begun).append(')').toString();
    }
}
