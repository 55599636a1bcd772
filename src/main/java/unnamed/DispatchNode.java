/*
 * Relays connection events for one endpoint id in one of two modes fixed by the constructor. Mode
 * 0 holds a NearbyClient in delegate and its EndpointRequest (the listener key) in target, and
 * hands each event to the client's roleAdapter.runIfMatch with a task that carries the event. Mode 1 holds a
 * NearbyClientImpl in target and another DispatchNode in delegate; it updates the impl's endpoint
 * set and then forwards the same call to the wrapped node. Stacking a mode 1 node on a mode 0 node
 * keeps the endpoint set in step before events reach the flow.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class DispatchNode {
    /**
     * Holds 0 or 1 as set by the constructors; any other value takes the forwarding branch, which
     * casts delegate and target as for mode 1.
     */
    public int mode;
    public Object delegate;
    public Object target;

    public final void dispatchFailure(String str) {
        int i = this.mode;
        Object obj = this.delegate;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                // Throws NullPointerException on a null endpoint id before anything is scheduled.
                str.getClass();
                NearbyClient nearbyClient = (NearbyClient) obj;
                MultiRoleAdapter connectionFlow = nearbyClient.roleAdapter;
                EndpointRequest channelKey = (EndpointRequest) obj2;
                connectionFlow.runIfMatch(channelKey, str, new NearbyDisconnectAction(str, nearbyClient, channelKey));
                return;
            default:
                ((NearbyClientImpl) obj2).removeEndpoint(str);
                ((DispatchNode) obj).dispatchFailure(str);
                return;
        }
    }

    public final void dispatchMessage(String str, MaxEndTracker maxEndTracker) {
        int i = this.mode;
        Object obj = this.delegate;
        switch (i) {
            case 0:
                str.getClass();
                NearbyClient nearbyClient = (NearbyClient) obj;
                MultiRoleAdapter connectionFlow = nearbyClient.roleAdapter;
                EndpointRequest channelKey = (EndpointRequest) this.target;
                connectionFlow.runIfMatch(channelKey, str, new DispatchTask(str, maxEndTracker, nearbyClient, channelKey, 5));
                return;
            default:
                ((DispatchNode) obj).dispatchMessage(str, maxEndTracker);
                return;
        }
    }

    public final void dispatchRequest(String str, RequestMessage requestMessage) {
        int i = this.mode;
        Object obj = this.delegate;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                str.getClass();
                NearbyClient nearbyClient = (NearbyClient) obj;
                MultiRoleAdapter connectionFlow = nearbyClient.roleAdapter;
                EndpointRequest channelKey = (EndpointRequest) obj2;
                connectionFlow.runIfMatch(channelKey, str, new DispatchTask(str, requestMessage, nearbyClient, channelKey, 3));
                return;
            default:
                // Only an accepted request adds the endpoint; a rejected one is forwarded without
                // touching the set.
                if (requestMessage.accepted) {
                    ((NearbyClientImpl) obj2).addEndpoint(str);
                }
                ((DispatchNode) obj).dispatchRequest(str, requestMessage);
                return;
        }
    }

    public final void dispatchStatus(String str, ProxyAdapter proxyAdapter) {
        int i = this.mode;
        Object obj = this.delegate;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                str.getClass();
                NearbyClient nearbyClient = (NearbyClient) obj;
                MultiRoleAdapter connectionFlow = nearbyClient.roleAdapter;
                EndpointRequest channelKey = (EndpointRequest) obj2;
                connectionFlow.runIfMatch(channelKey, str, new DispatchTask(proxyAdapter, str, nearbyClient, channelKey));
                return;
            default:
                // A positive status code on the wrapped Status removes the endpoint; 0 or below leaves the
                // set unchanged.
                if (((Status) proxyAdapter.target).getStatusCode() > 0) {
                    ((NearbyClientImpl) obj2).removeEndpoint(str);
                }
                ((DispatchNode) obj).dispatchStatus(str, proxyAdapter);
                return;
        }
    }

    public DispatchNode(NearbyClient nearbyClient, EndpointRequest channelKey) {
        this();
        this.mode = 0;
        this.delegate = nearbyClient;
        this.target = channelKey;
    }

    public DispatchNode(NearbyClientImpl nearbyClientImpl, DispatchNode dispatchNode) {
        this();
        this.mode = 1;
        this.target = nearbyClientImpl;
        this.delegate = dispatchNode;
    }

    public DispatchNode() {
    }
}
