/*
 * Something that holds a resource until it is closed (see FragmentHelpers.closeAll and
 * CloseHelper.close).
 */
package unnamed;

public interface CloseableResource {
    void close();
}
