/*
 * Passes the given VerticalRun to DimensionDependency and adds no behaviour of its own.
 */
package unnamed;

public final class WrapperAdapter extends DimensionDependency {
    public WrapperAdapter(VerticalRun ey) {
        super(ey);
    }
}
