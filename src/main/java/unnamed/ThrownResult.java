/*
 * Result variant that wraps a runtime exception, with equality and hashing handed to the exception
 * itself.
 */
package unnamed;

public final class ThrownResult extends BaseResult {
    public final RuntimeException error;

    public ThrownResult(RuntimeException error) {
        this.error = error;
    }

    @Override
    public final boolean equals(Object obj) {
        // error must be non-null, because equals and hashCode call methods on it; two results are
        // equal only when their exceptions are equal by the exception's own equals.
        if (this != obj) {
            if (obj instanceof ThrownResult) {
                return this.error.equals(((ThrownResult) obj).error);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.error.hashCode();
    }

    @Override
    public final String toString() {
        return "Threw(error=" + this.error + ")";
    }
}
