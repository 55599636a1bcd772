/*
 * Marker that carries an optional Throwable cause. Two Closed values are equal when their causes
 * are equal, including when both are null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class Closed extends UnsetMarker {

    public final Throwable cause;

    public Closed(Throwable th) {
        this.cause = th;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        return (other instanceof Closed) && Intrinsics.areEqual(this.cause, ((Closed) other).cause);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // A null cause hashes to 0, which keeps hashing consistent with equals.
        Throwable th = this.cause;
        if (th != null) {
            return th.hashCode();
        }
        return 0;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Closed(" + this.cause + ")";
    }
}
