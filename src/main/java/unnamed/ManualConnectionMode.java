/*
 * Scan controller for the manual connection screen that never scans. It reports inactive, hidden,
 * disabled and not loading, ignores muting and listeners, and can only be replaced by another
 * manual mode.
 */
package unnamed;

public final class ManualConnectionMode extends ScanControllerBase {
    public final ConnectionMode2 mode = ConnectionMode2.MANUAL;

    public ManualConnectionMode(DiscoverySession discoverySession) {
        super(discoverySession);
        // A null session throws NullPointerException.
        discoverySession.getClass();
    }

    @Override
    public final ConnectionMode2 getScreen() {
        return mode;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean canReplace(ScanControllerBase scanControllerBase) {
        scanControllerBase.getClass();
        // Only another ManualConnectionMode counts as a replacement; a null argument throws.
        return scanControllerBase instanceof ManualConnectionMode;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean isLoading() {
        return false;
    }

    @Override
    public final void setMuted(boolean muted) {
    }

    @Override
    public final void setListener(HotspotDisableStage listener) {
        listener.getClass();
    }
}
