/*
 * A discovery listener as the nearby client's registry holds it: the listener and the type it was
 * registered under ("discovery"). clear drops the listener, so nothing more reaches it once the
 * discovery it served has ended.
 */
package unnamed;

public final class DiscoveryListenerHandle {
    public volatile Object listener;
    public final String type;

    public DiscoveryListenerHandle(Object listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    public void clear() {
        listener = null;
    }
}
