/*
 * What a native CarPlay session start carries (CarPlayNativeSession.startSession): the label in a
 * nested block (DispatchLambda kind 15), then the entries, then the two texts at ids 3 and 4.
 */
package unnamed;

import java.util.List;

public final class CarPlaySessionConfig {
    public final String label;
    public final List entries;
    public final String primaryText;
    public final String secondaryText;

    public CarPlaySessionConfig(String label, List entries, String primaryText, String secondaryText) {
        this.label = label;
        this.entries = entries;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
}
