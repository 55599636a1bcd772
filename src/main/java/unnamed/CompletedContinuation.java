/*
 * Immutable record of five fields: result, cancel handler, cancellation callback,
 * idempotent-resume token and cancel cause. Two bitmask-driven paths build instances. One is a
 * constructor that blanks chosen fields; the other is a static copy method that replaces chosen
 * fields. equals, hashCode and toString all cover every field.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class CompletedContinuation {
    public final Object result;
    public final ws cancelHandler;
    public final Function1 onCancellation;
    public final Object idempotentResume;
    public final Throwable cancelCause;

    public CompletedContinuation(Object obj, ws handler, Function1 function1, Object obj2, Throwable th) {
        this.result = obj;
        this.cancelHandler = handler;
        this.onCancellation = function1;
        this.idempotentResume = obj2;
        this.cancelCause = th;
    }

    /**
     * Bits 2, 4 and 16 of i force handler, function1 and th to null, and idempotentResume is
     * always null here. For example, i = 6 gives a record that holds only obj and th.
     */
    public CompletedContinuation(Object obj, ws handler, Function1 function1, Throwable th, int i) {
        this(obj, (i & 2) != 0 ? null : handler, (i & 4) != 0 ? null : function1, null, (i & 16) != 0 ? null : th);
    }

    /**
     * Copies continuation and always keeps result, onCancellation and idempotentResume. Here a set
     * bit means keep the old value, the reverse of the constructor's meaning. With i = 2 the old
     * cancelHandler survives and th replaces cancelCause; with i = 18 the copy equals the
     * original.
     */
    public static CompletedContinuation a(CompletedContinuation continuation, ws handler, Throwable th, int i) {
        Object obj = continuation.result;
        ws handler2 = (i & 2) != 0 ? continuation.cancelHandler : handler;
        Function1 function1 = continuation.onCancellation;
        Object obj2 = continuation.idempotentResume;
        Throwable th2 = (i & 16) != 0 ? continuation.cancelCause : th;
        return new CompletedContinuation(obj, handler2, function1, obj2, th2);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompletedContinuation)) {
            return false;
        }
        CompletedContinuation other = (CompletedContinuation) obj;
        // Fields are compared with Intrinsics.areEqual in declaration order, and the first mismatch returns
        // false.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.result, other.result)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.cancelHandler, other.cancelHandler)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.onCancellation, other.onCancellation)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.idempotentResume, other.idempotentResume)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.cancelCause, other.cancelCause);
    }

    public final int hashCode() {
        int hashCode = ((this.result == null ? 0 : this.result.hashCode()) * 31) + (this.cancelHandler == null ? 0 : this.cancelHandler.hashCode());
        int i = ((((hashCode * 31) + (this.onCancellation == null ? 0 : this.onCancellation.hashCode())) * 31) + (this.idempotentResume == null ? 0 : this.idempotentResume.hashCode())) * 31;
        Throwable th = this.cancelCause;
        return i + (th != null ? th.hashCode() : 0);
    }

    public final String toString() {
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=" + this.cancelHandler + ", onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ')';
    }
}
