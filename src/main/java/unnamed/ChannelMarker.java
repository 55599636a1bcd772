/*
 * Marker interface that adds no members to LifecycleCallbacks, so implementers need only its
 * methods.
 */
package unnamed;

public interface ChannelMarker extends LifecycleCallbacks {
}
