/*
 * Rethrows the exception held by a raw failed result, for suspend-lambda bodies written in Kotlin
 * (the served kotlin.ResultKt.throwOnFailure is internal to Kotlin callers).
 */
package unnamed;

import kotlin.ResultKt;

public final class ResultChecks {
    private ResultChecks() {
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
