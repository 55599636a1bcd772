/*
 * Session state: A link to the phone is being set up (USB device opened or socket dialled).
 */
package unnamed;

public final class ConnectingState extends ProjectionEventSource {
    public static final ConnectingState INSTANCE = new ConnectingState();

    private ConnectingState() {
    }
}
