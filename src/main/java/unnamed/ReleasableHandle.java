/*
 * Something that holds a resource until it is released (see FragmentHelpers.releaseAll and
 * ReleaseHelper.release).
 */
package unnamed;

public interface ReleasableHandle {
    void release();
}
