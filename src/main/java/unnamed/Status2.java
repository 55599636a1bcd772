/*
 * Immutable phase and detail pair. The constructor rejects a null detail, so equals, hashCode and
 * toString can use detail directly.
 */
package unnamed;

public final class Status2 {
    public final ConnectionState4 phase;
    public final String detail;

    public Status2(ConnectionState4 phase, String detail) {
        detail.getClass();
        this.phase = phase;
        this.detail = detail;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Status2)) {
            return false;
        }
        Status2 that = (Status2) other;
        if (this.phase != that.phase) {
            return false;
        }
        // detail is never null after construction, so this matches a plain equals.
        if (!java.util.Objects.equals(this.detail, that.detail)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.phase.hashCode();
        // Standard 31-multiplier mix of phase and detail.
        return result * 31 + this.detail.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append("Status(phase=").append(this.phase).append(", detail=").append(this.detail).append(')').toString();
    }
}
