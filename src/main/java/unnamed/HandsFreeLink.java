/*
 * A phone's hands-free link as the native-AA wake check reads it: its state.
 */
package unnamed;

public final class HandsFreeLink {
    public final HandsFreeState state;

    public HandsFreeLink(HandsFreeState state) {
        this.state = state;
    }
}
