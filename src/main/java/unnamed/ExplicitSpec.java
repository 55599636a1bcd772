/*
 * A PaneSelection that holds one dpi, typed or picked by hand.
 */
package unnamed;

public final class ExplicitSpec extends PaneSelection {
    public final int value;

    public ExplicitSpec(int value) {
        this.value = value;
    }
}
