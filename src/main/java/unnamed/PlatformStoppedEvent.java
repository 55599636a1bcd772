/*
 * The hotspot event for a local-only hotspot that the platform stopped.
 */
package unnamed;

public final class PlatformStoppedEvent implements HotspotEvent {
    public static final PlatformStoppedEvent INSTANCE = new PlatformStoppedEvent();

    private PlatformStoppedEvent() {
    }
}
