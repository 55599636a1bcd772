/*
 * A connection event for one Nearby endpoint as DispatchNode relays it; accepted is true only for
 * a connection result that the phone accepted, which adds the endpoint to the connected set.
 */
package unnamed;

public class RequestMessage {
    public final boolean accepted;

    public RequestMessage(boolean accepted) {
        this.accepted = accepted;
    }
}
