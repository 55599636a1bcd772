/*
 * Marks a branch that the code never expects to reach; both names throw as a `when` without a
 * matching branch does.
 */
package unnamed;

public final class Unreachable {
    private Unreachable() {
    }

    public static void fail() {
        Diagnostics.unreachable();
    }

    public static void raise() {
        Diagnostics.unreachable();
    }
}
