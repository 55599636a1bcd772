/*
 * The companion of a class, told apart by kind; ClusterMapViewport's (kind 24) carries nothing.
 */
package unnamed;

public final class IndexedFactory {
    public final int kind;

    public IndexedFactory(int kind) {
        this.kind = kind;
    }
}
