/*
 * A PaneSelection that holds one DpiKey, which must be non-null. Equality compares panes by
 * reference, the hash is the pane's own hashCode, and toString prints "Auto(pane=...)".
 */
package unnamed;

public final class AutoSelection extends PaneSelection {
    public final DpiKey pane;

    public AutoSelection(final DpiKey dpiKey) {
        super();
        dpiKey.getClass();
        this.pane = dpiKey;
    }

    @Override
    public final boolean equals(final Object o) {
        return this == o || (o instanceof AutoSelection && this.pane == ((AutoSelection)o).pane);
    }

    @Override
    public final int hashCode() {
        return this.pane.hashCode();
    }

    @Override
    public final String toString() {
        return "Auto(pane=" + this.pane + ")";
    }
}
