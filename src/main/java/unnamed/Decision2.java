/*
 * Immutable value that pairs a BridgeKind mode with an evidence string. The constructor requires
 * evidence to be null exactly when the mode is NONE. isEnabled and isIdentity read only the mode,
 * while equality and the hash cover both fields.
 */
package unnamed;

public final class Decision2 {
    public final BridgeKind mode;
    public final String evidence;

    public Decision2(BridgeKind mode, String evidence) {
        this.mode = mode;
        this.evidence = evidence;
        // Evidence must be present exactly when the mode is not NONE
        if ((mode == BridgeKind.NONE ? 1 : 0) != (evidence == null ? 1 : 0)) {
            Errors.fail("Failed requirement.");
            // If Errors.fail returns, throw null raises a NullPointerException, so the invalid
            // object is never constructed.
            throw null;
        }
    }

    public final boolean isEnabled() {
        return this.mode != BridgeKind.NONE;
    }

    public final boolean isIdentity() {
        return this.mode == BridgeKind.IDENTITY;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Decision2) {
                Decision2 that = (Decision2) other;
                return this.mode == that.mode && java.util.Objects.equals(this.evidence, that.evidence);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Calls mode.hashCode() directly, so it relies on mode being non-null; evidence adds 0
        // when null.
        int result = this.mode.hashCode() * 31;
        String evidenceValue = this.evidence;
        return result + (evidenceValue == null ? 0 : evidenceValue.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder builder = (new StringBuilder("Decision(mode=")).append(this.mode).append(", evidence=");
        String evidenceValue = this.evidence;
        return KeyLogUtils.appendStringChar(builder, evidenceValue, ')');
    }
}
