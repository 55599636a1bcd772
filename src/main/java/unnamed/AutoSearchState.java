/*
 * Scan controller state for automatic search: it reports the AUTO screen, is enabled and active
 * but hidden and not loading, and can replace only another AutoSearchState.
 */
package unnamed;


public final class AutoSearchState extends ScanControllerBase {
    public final ConnectionMode2 mode = ConnectionMode2.AUTO;

    public AutoSearchState(DiscoverySession scanFeature) {
        super(scanFeature);
    }

    @Override
    public final ConnectionMode2 getScreen() {
        return this.mode;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isLoading() {
        return false;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final boolean canReplace(ScanControllerBase currentState) {
        // A null current state throws here, before the type test.
        currentState.getClass(); // Intrinsic null check
        return currentState instanceof AutoSearchState;
    }

    @Override
    public final void setMuted(boolean isMuted) {
        // Whatever isMuted says, this moves the shared Wi-Fi Direct stage to SEARCHING.
        WifiDirectState.setState(ConnectStage.SEARCHING);
    }

    @Override
    public final void setListener(HotspotDisableStage painter) {
        painter.getClass(); // Intrinsic null check
    }
}
