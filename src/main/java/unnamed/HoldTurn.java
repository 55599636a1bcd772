/*
 * An immutable value pairing a PlaybackPhase, a ListHoldState and an optional string. It has
 * matching equals, hashCode and toString.
 */
package unnamed;

public final class HoldTurn {
    public final PlaybackPhase step;
    public final ListHoldState state;
    public final String above;

    public HoldTurn(PlaybackPhase step, ListHoldState state, String above) {
        this.step = step;
        this.state = state;
        this.above = above;
    }
    /**
     * Compares step by reference, state with equals, and above null-safely. A null state in either
     * object throws.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof HoldTurn) {
                HoldTurn other = (HoldTurn) obj;
                if (this.step == other.step && this.state.equals(other.state) && java.util.Objects.equals(this.above, other.above)) {
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses 31 as the multiplier: (step * 31 + state) * 31 + above, with a null above counted
        // as 0. For example, hashes 1, 2 and null give (31 + 2) * 31 = 1023.
        int hashCodeOfObject = this.step.hashCode();
        int hashCode = (this.state.hashCode() + hashCodeOfObject * 31) * 31;
        String str = this.above;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        // Produces text such as HoldTurn(step=…, state=…, above=…), with the closing parenthesis
        // added through appendStringChar.
        StringBuilder sb = new StringBuilder("HoldTurn(step=");
        sb.append(this.step);
        sb.append(", state=");
        sb.append(this.state);
        sb.append(", above=");
        return KeyLogUtils.appendStringChar(sb, this.above, ')');
    }
}
