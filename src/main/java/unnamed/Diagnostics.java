/*
 * The app's checks for states its code never expects, and a few log shortcuts. Every
 * "unreachable" name throws kotlin's NoWhenBranchMatchedException, as a when without a matching
 * branch does; failWithValue throws IllegalStateException with the value appended to the message.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class Diagnostics {
    private Diagnostics() {
    }

    public static void unreachable() {
        throw new NoWhenBranchMatchedException();
    }

    public static void report() {
        unreachable();
    }

    public static void dump() {
        unreachable();
    }

    public static void fail() {
        unreachable();
    }

    public static void failNoBranch() {
        unreachable();
    }

    public static void noBranchMatched() {
        unreachable();
    }

    public static void noWhenBranchMatched() {
        unreachable();
    }

    public static void unexpectedBranch() {
        unreachable();
    }

    public static void reportUnexpected() {
        unreachable();
    }

    public static void reportUnexpectedBranch() {
        unreachable();
    }

    public static void reportUnreachable() {
        unreachable();
    }

    public static void failWithValue(int value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void i(String message) {
        AppLog.info(message);
    }

    public static void d(String message, Throwable error) {
        AppLog.d(message, error);
    }

    public static void warn(String message) {
        AppLog.w(message);
    }
}
