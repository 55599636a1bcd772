/*
 * The hotspot event for a local-only hotspot that failed to start, with the platform's reason code
 * (1 no channel, 2 generic, 3 incompatible mode, 4 tethering disallowed).
 */
package unnamed;

public final class ApSecurityInfo implements HotspotEvent {
    public final int reason;

    public ApSecurityInfo(int reason) {
        this.reason = reason;
    }
}
