/*
 * Applies a stored string target to a state value, with mode choosing how.
 */
package unnamed;

public final class ActionConsumer extends ProjectionUtils {
    public final int mode;
    public final String target;

    public ActionConsumer(String target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void setState(Object value) {

        int mode = this.mode;
        String target = this.target;
        DispatchNode node;
        switch(mode) {
        case 0:
            node = (DispatchNode)value;
            // Mode 0 sends the target a status with code 13 (ERROR) wrapped in a
            // ProxyAdapter of kind 25.
            node.dispatchStatus(target, new ProxyAdapter(new com.google.android.gms.common.api.Status(13), 25));
            break;
        case 1:
            node = (DispatchNode)value;
            node.dispatchFailure(target);
            break;
        default:
            ClientRequest request = (ClientRequest)value;
            // Nulls are rejected by getClass before the deferred action is queued on the client's
            // dispatcher.
            request.getClass();
            target.getClass();
            NearbyClient client = request.client;
            MultiRoleAdapter adapter = client.roleAdapter;
            Object payload = request.payload;
            adapter.runSynchronized(new DeferredAction(client, payload, target, 9));
        }
    }
}
