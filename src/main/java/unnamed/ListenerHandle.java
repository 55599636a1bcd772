/*
 * A listener registered with the Nearby client under its type name; calls that need the listener
 * (a connection request's lifecycle) carry this handle.
 */
package unnamed;

public final class ListenerHandle {
    public final Object listener;
    public final String type;

    public ListenerHandle(Object listener, String type) {
        this.listener = listener;
        this.type = type;
    }
}
