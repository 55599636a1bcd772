/*
 * Choice is an immutable value pairing an int displayId with a reason string, with equality,
 * hashing and a debug string all built from both fields.
 */
package unnamed;

public final class Choice {
    public final int displayId;
    public final String reason;

    public Choice(final int displayId, final String reason) {
        this.displayId = displayId;
        this.reason = reason;
    }

    @Override // java.lang.Object
    public final boolean equals(final Object obj) {
        if (this != obj) {
            if (obj instanceof Choice) {
                final Choice choice = (Choice)obj;
                // Two choices are equal only when their displayIds match and their reasons are
                // equal by content, so reason must be non-null here.
                if (this.displayId == choice.displayId && this.reason.equals(choice.reason)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // For example, displayId 2 adds 62 to the reason's hash.
        return this.reason.hashCode() + this.displayId * 31;
    }

    @Override // java.lang.Object
    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("Choice(displayId=").append(this.displayId).append(", reason="), this.reason, ')');
    }
}
