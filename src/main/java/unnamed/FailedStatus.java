/*
 * A failure result that carries an integer reason and compares by that reason alone.
 */
package unnamed;

public final class FailedStatus extends BaseResult {
    public final int reason;

    public FailedStatus(int i) {
        super();
        this.reason = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FailedStatus) {
            return this.reason == ((FailedStatus) obj).reason;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal reasons give equal hashes, which keeps hashCode consistent with equals.
        return this.reason;
    }

    @Override
    public final String toString() {
        // Builds text that starts with "Failed(reason=", followed by the reason and a closing
        // parenthesis.
        return new StringBuilder("Failed(reason=").append(this.reason).append(')').toString();
    }
}
