/*
 * Value type for a cluster map viewport in which only top and height vary. Left and width are
 * fixed at 640 in both toString and hashCode.
 */
package unnamed;

public final class ClusterMapViewport {
    static {
        new IndexedFactory(24);
    }

    public final int top;
    public final int height;

    public ClusterMapViewport(int top, int height) {
        this.top = top;
        this.height = height;
    }

    @Override
    public final String toString() {
        StringBuilder h = new StringBuilder("WeltClusterMapViewport(left=640, top=");
        h.append(this.top);
        h.append(", width=640, height=");
        return h.append(this.height).append(')').toString();
    }

    @Override
    public final int hashCode() {
        // 19840 is 31 × 640, so the hash folds left, top, width and height in the same order as
        // toString.
        return (((19840 + this.top) * 31) + 640) * 31 + this.height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ClusterMapViewport) && this.top == ((ClusterMapViewport) obj).top && this.height == ((ClusterMapViewport) obj).height;
        }
        return true;
    }
}
