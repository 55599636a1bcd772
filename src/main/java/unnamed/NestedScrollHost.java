/*
 * Minimal contract for querying and stopping nested scrolling on a host.
 */
package unnamed;

public interface NestedScrollHost {
    boolean isNestedScrollingEnabled();

    void stopNestedScroll();
}
