/*
 * Failure result carrying the invalid value, with equality and hashing based only on that value.
 * The value must be non-null, because equals and hashCode call it directly.
 */
package unnamed;

public final class InvalidFailure extends HeadunitUtils {
    public final FailureKind invalidValue;

    public InvalidFailure(FailureKind invalidValue) {
        this.invalidValue = invalidValue;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof InvalidFailure) || !this.invalidValue.equals(((InvalidFailure) other).invalidValue)) {
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.invalidValue.hashCode();
    }

    @Override
    public String toString() {
        return "Failed(invalid=" + this.invalidValue + ")";
    }
}
