/*
 * Session state: The phone's link is up; the transport has not started yet.
 */
package unnamed;

public final class ConnectedStateMarker extends ProjectionEventSource {
    public static final ConnectedStateMarker INSTANCE = new ConnectedStateMarker();

    private ConnectedStateMarker() {
    }
}
