/*
 * Value result that records whether something was consumed, with equality, hashing and string form
 * based on that one flag.
 */
package unnamed;

public final class DiscardResult extends UiCompat {
    public final boolean consumed;

    public DiscardResult(boolean z) {
        this.consumed = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof DiscardResult) && this.consumed == ((DiscardResult) obj).consumed;
    }

    @Override
    public final int hashCode() {
        if (this.consumed) {
            // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the hash
            // matches a boxed Boolean.
            return 1231;
        }
        return 1237;
    }

    @Override
    public final String toString() {
        return FragmentHelpers.appendBoolAndChar(new StringBuilder("Discard(consumed="), this.consumed, ')');
    }
}
