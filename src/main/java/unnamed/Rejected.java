/*
 * TooltipPopup.tryStart's answer when three starts already happened within the last minute.
 */
package unnamed;

public final class Rejected extends HeadUnitUtils3 {
    public static final Rejected INSTANCE = new Rejected();

    private Rejected() {
    }

    @Override
    public String toString() {
        return "Rejected";
    }
}
