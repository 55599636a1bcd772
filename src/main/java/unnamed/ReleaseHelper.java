/*
 * Releases a ReleasableHandle that may be absent; FragmentHelpers.releaseAll releases several in
 * turn.
 */
package unnamed;

public final class ReleaseHelper {
    private ReleaseHelper() {}

    public static void release(ReleasableHandle handle) {
        if (handle != null) {
            handle.release();
        }
    }
}
