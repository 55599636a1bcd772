/*
 * What a local-only hotspot start reported: PlatformStoppedEvent when the platform stopped it, or
 * ApSecurityInfo with the failure's reason code. LocalHotspotHelper.resolveStartState maps it.
 */
package unnamed;

public interface HotspotEvent {
}
