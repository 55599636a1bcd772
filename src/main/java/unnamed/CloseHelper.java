/*
 * Closes a CloseableResource that may be absent; FragmentHelpers.closeAll closes several in turn.
 */
package unnamed;

public final class CloseHelper {
    private CloseHelper() {}

    public static void close(CloseableResource resource) {
        if (resource != null) {
            resource.close();
        }
    }
}
