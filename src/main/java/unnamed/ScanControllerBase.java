/*
 * Abstract base for screen controllers that all share one DiscoverySession through the final
 * controller field. Subclasses report visibility, state and replacement rules, and the base reads
 * settings from the session's host.
 */
package unnamed;

import com.evtavan.openheadunit.App;

public abstract class ScanControllerBase {

    public final DiscoverySession controller;

    public ScanControllerBase(DiscoverySession controller) {
        this.controller = controller;
    }

    /**
     * Settings are looked up again from the session's host on every call rather than cached.
     */
    public final AppSettings getPreferences() {
        App.Companion services = App.Companion;
        return ServiceContainer.from(controller.host).settings;
    }

    public abstract ConnectionMode2 getScreen();

    public abstract boolean canReplace(ScanControllerBase s);

    public abstract boolean isVisible();

    public abstract boolean isEnabled();

    public abstract boolean isActive();

    public abstract boolean isLoading();

    public void onStart() { }

    /**
     * Stopping always deactivates the shared session, so overrides must call super to keep that
     * behaviour.
     */
    public void onStop() { controller.setActive(false); }

    public abstract void setMuted(boolean muted);

    public abstract void setListener(HotspotDisableStage stage);
}
