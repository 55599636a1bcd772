/*
 * The throw that ends an exhaustive Kotlin when without a matching branch: it throws
 * kotlin.NoWhenBranchMatchedException.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class ErrorReporter2 {

    private ErrorReporter2() {
    }

    public static void noBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }
}
