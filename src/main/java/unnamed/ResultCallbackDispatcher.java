/*
 * Routes one parcel to a session callback object, with the branch chosen by the kind fixed at
 * construction. setState casts the stored payload and the session argument to the types that kind
 * expects, reads the endpoint and value fields, and forwards them. Kinds 0–2 call a DispatchNode
 * directly. Kinds 4, 5 and the default branch build an AttachRequest or DeferredAction from the
 * session's client and target, then hand it to that client's MultiRoleAdapter. A kind paired with
 * the wrong payload or session fails with ClassCastException, so whoever creates the object must
 * match them.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ResultCallbackDispatcher extends ProjectionUtils {
    /**
     * Selects the branch in setState; 0 to 5 each have their own branch, and every other value,
     * negatives included, takes the default branch.
     */
    public final int kind;
    public final AbstractSafeParcelable payload;

    public ResultCallbackDispatcher(AbstractSafeParcelable payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void setState(Object session) {
        switch (this.kind) {
            case 0: {
                InitiatedHolder request = (InitiatedHolder) this.payload;
                DispatchNode dispatch = (DispatchNode) session;
                String id = request.endpointId;
                String key = request.name;
                String endpoint = request.token;
                boolean secure = request.secure;
                // The request is keyed by endpointId. The parcel's name and token become the
                // record's second and third arguments, after the leading 2, with the secure flag
                // last.
                dispatch.dispatchRequest(id, new RequestRecord(2, key, endpoint, secure));
                return;
            }
            case 1: {
                SessionInfoParcel info = (SessionInfoParcel) this.payload;
                ((DispatchNode) session).dispatchFailure(info.name);
                return;
            }
            case 2: {
                ParcelableRecord entry = (ParcelableRecord) this.payload;
                DispatchNode dispatch2 = (DispatchNode) session;
                String endpointId = entry.name;
                int count = entry.count;
                // This dispatch is keyed by the entry's name field, not by an endpoint field, and
                // the count seeds a new MaxEndTracker.
                dispatch2.dispatchMessage(endpointId, new MaxEndTracker(count));
                return;
            }
            case 3: {
                DiscoveryCallbacks client = (DiscoveryCallbacks) session;
                ConnectionEmptyParcel empty = (ConnectionEmptyParcel) this.payload;
                empty.getClass();
                empty.getClass();
                empty.getClass();
                return;
            }
            case 4: {
                DeviceLostParcel lost = (DeviceLostParcel) this.payload;
                DiscoveryCallbacks client2 = (DiscoveryCallbacks) session;
                // The first branch runs only when the parcel carries a device and its endpointId
                // is null or already equals the marker string. In that case the marker serves both
                // as the AppIdentity name and as the endpoint given to AttachRequest.
                if (lost.device != null && ("__UNRECOGNIZED_BLUETOOTH_DEVICE__".equals(lost.endpointId) || lost.endpointId == null)) {
                    "__UNRECOGNIZED_BLUETOOTH_DEVICE__".getBytes();
                    AppIdentity appIdentity = new AppIdentity("__UNRECOGNIZED_BLUETOOTH_DEVICE__", 0);
                    String str = "__UNRECOGNIZED_BLUETOOTH_DEVICE__";
                    client2.getClass();
                    NearbyClient nearbyClient = client2.client;
                    MultiRoleAdapter adapterManager = nearbyClient.roleAdapter;
                    Object target = client2.target;
                    AttachRequest attachRequest = new AttachRequest(nearbyClient, target, appIdentity, str);
                    adapterManager.runSynchronized(attachRequest);
                } else {
                    String str2;
                    // Otherwise the identity comes from the parcel's name and the endpoint from
                    // endpointId, which must be non-null. The getClass call below throws
                    // NullPointerException if it is null, for example when device is null and
                    // endpointId is null.
                    String id = lost.name;
                    AppIdentity it2 = new AppIdentity(id, 0);
                    String endpointId2 = lost.endpointId;
                    str2 = endpointId2;
                    client2.getClass();
                    str2.getClass();
                    NearbyClient nearbyClient = client2.client;
                    MultiRoleAdapter adapterManager2 = nearbyClient.roleAdapter;
                    Object target = client2.target;
                    AttachRequest newInstance = new AttachRequest(nearbyClient, target, it2, str2);
                    adapterManager2.runSynchronized(newInstance);
                }
                return;
            }
            case 5: {
                TaggedPayload connectionLostParcel = (TaggedPayload) this.payload;
                DiscoveryCallbacks discoveryCallbacksRegistry = (DiscoveryCallbacks) session;
                String str3 = connectionLostParcel.tag;
                // The getClass calls reject a null session or tag with NullPointerException before
                // the action is built and queued through runSynchronized.
                discoveryCallbacksRegistry.getClass();
                str3.getClass();
                NearbyClient nearbyClient = discoveryCallbacksRegistry.client;
                MultiRoleAdapter adapterManager = nearbyClient.roleAdapter;
                Object target = discoveryCallbacksRegistry.target;
                DeferredAction deferredAction = new DeferredAction(nearbyClient, target, str3, 9);
                adapterManager.runSynchronized(deferredAction);
                return;
            }
            default: {
                ConnectionInfoParcel connectionInfoParcel = (ConnectionInfoParcel) this.payload;
                NearbyManagerRef deviceManagerRef = (NearbyManagerRef) session;
                String str4 = connectionInfoParcel.endpointId;
                NearbyConnectionInfo nearbyConnectionInfo = connectionInfoParcel.info;
                // A null session, endpoint id or connection info is rejected here with
                // NullPointerException before any action exists.
                deviceManagerRef.getClass();
                str4.getClass();
                nearbyConnectionInfo.getClass();
                NearbyClient deviceClient = deviceManagerRef.client;
                MultiRoleAdapter adapterManager2 = deviceClient.roleAdapter;
                Object target2 = deviceManagerRef.target;
                DeferredAction deferredAction2 = new DeferredAction(nearbyConnectionInfo, str4, deviceClient, 10);
                // Unlike the other adapter branches, this one goes through runIfMatch and passes
                // the target and endpoint id alongside the action. Here DeferredAction takes the
                // info first and the client third.
                adapterManager2.runIfMatch(target2, str4, deferredAction2);
                return;
            }
        }
    }
}
