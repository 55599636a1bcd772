/*
 * Pairs a message status with an already-paired flag and rejects a null status at construction.
 * Equality, hashing and the text form all use both fields.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Common;

public final class PairingResult {
    public final Common.MessageStatus status;
    public final boolean alreadyPaired;

    public PairingResult(Common.MessageStatus status, boolean alreadyPaired) {
        // getClass throws NullPointerException for a null status before any field is set.
        status.getClass();
        this.status = status;
        this.alreadyPaired = alreadyPaired;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PairingResult)) {
            return false;
        } else {
            PairingResult that = (PairingResult) other;
            // Status is compared with ==, so two results match only when they hold the same status
            // object and the same flag.
            return this.status == that.status && this.alreadyPaired == that.alreadyPaired;
        }
    }

    @Override
    public int hashCode() {
        var statusHash = this.status.hashCode();
        // The flag adds 1231 for true and 1237 for false, matching Boolean.hashCode.
        return statusHash * 31 + (this.alreadyPaired ? 1231 : 1237);
    }

    @Override
    public String toString() {
        return "Result(status=" + this.status + ", alreadyPaired=" + this.alreadyPaired + ')';
    }
}
