/*
 * Runs one of three connection callbacks, chosen by kind, against the object given to setState.
 * Kind 1 handles a received payload: a stream payload becomes an input stream that is posted to
 * the client's connection queue for the tunnel, and a bytes payload is decoded as UTF-8 and
 * logged. Kind 0 forwards a status to a dispatch node for an endpoint. Every other kind posts a
 * copy of the connection info, with mode forced to 2, for an endpoint.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;

import java.io.InputStream;

public final class NearbyPayloadCallback extends ProjectionUtils {
    /**
     * kind picks the branch in setState, and payload and data are cast to a different type in each
     * branch, so whoever builds this must pair them with a matching kind.
     */
    public final int kind;
    public final Object payload;
    public final Object data;

    public NearbyPayloadCallback(int i, Object obj, Object obj2) {
        this.kind = i;
        this.payload = obj;
        this.data = obj2;
    }

    @Override
    public final void setState(Object obj) {
        switch (this.kind) {
            case 1: {
                // Here obj must be a NearbyManagerRef, and payload must be a ParcelableConfig
                // whose name serves as the endpoint id.
                NearbyManagerRef nearbyManagerRef = (NearbyManagerRef) obj;
                String endpointId = ((ParcelableConfig) this.payload).name;
                NearbyPayload payload = (NearbyPayload) data;

                int type = payload.type;

                Log4.i("NearbyManager: Payload RECEIVED from " + endpointId + ". Type: " + type);

                // Type 3 is the stream case and type 1 the bytes case; any other type only
                // produces the log line above.
                if (type == 3) { // TYPE_STREAM
                    Log4.i("NearbyManager: Received incoming STREAM payload. Completing bidirectional tunnel.");
                    PayloadStream stream = payload.stream;
                    InputStream autoCloseInputStream = null;

                    if (stream != null) {
                        // The input stream is built lazily and cached in stream.secondary, so a
                        // later call reuses it instead of wrapping the same descriptor a second
                        // time.
                        ParcelFileDescriptor.AutoCloseInputStream autoCloseInputStream2 = (ParcelFileDescriptor.AutoCloseInputStream) stream.secondary;
                        if (autoCloseInputStream2 == null) {
                            ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) stream.primary;
                            // This is reached only when no stream is cached, so primary has to
                            // hold a descriptor at this point.
                            java.util.Objects.requireNonNull(parcelFileDescriptor);
                            autoCloseInputStream2 = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
                            stream.secondary = autoCloseInputStream2;
                        }
                        autoCloseInputStream = autoCloseInputStream2;
                    }

                    NearbyClient nearbyClient = nearbyManagerRef.client;
                    // post returns whether the work was accepted; the ConditionSupplier carries
                    // the client and the stream, with the argument 29.
                    boolean z = nearbyClient.post(nearbyManagerRef.tunnelId, endpointId, new ConditionSupplier(29, nearbyClient, autoCloseInputStream));
                    // If the post was refused, the stream is closed here rather than left open,
                    // and any failure while closing is ignored.
                    if (!z && autoCloseInputStream != null) {
                        try {
                            autoCloseInputStream.close();
                        } catch (Exception e) {
                            // Ignore
                        }
                    }
                } else if (type == 1) { // TYPE_BYTES
                    byte[] bytes = payload.bytes;
                    // A missing byte array is treated as empty, which decodes to an empty string,
                    // so the PING check below fails.
                    if (bytes == null) bytes = new byte[0];
                    String s = new String(bytes, CharsetConstants2.UTF_8);
                    Log4.i("NearbyManager: Received BYTES payload: " + s);
                    // PING is only logged; nothing here sends a reply.
                    if (s.equals("PING")) {
                        Log4.i("NearbyManager: Received PING from Phone. Connections are alive.");
                    }
                }
                break;
            }
            // Here obj must be a DispatchNode, payload a NearbyStatusHolder and data a Status; the
            // status is wrapped with the argument 25 before it is dispatched.
            case 0:
                ((DispatchNode) obj).dispatchStatus(((NearbyStatusHolder) payload).endpointId, new ProxyAdapter((Status) data, 25));
                break;
            default: {
                NearbyManagerRef nearbyManagerRef2 = (NearbyManagerRef) obj;
                NearbyConnectionInfo data = (NearbyConnectionInfo) this.data;
                // A new update is built so the original in data is left unchanged while its
                // status is set to 2 (failure).
                NearbyConnectionInfo nearbyConnectionInfo = new NearbyConnectionInfo(2, data.payloadId, data.totalBytes, data.bytesTransferred);

                // In this branch payload is the endpoint id string itself, unlike kind 1, where it
                // is a ParcelableConfig.
                String endpointId2 = (String) this.payload;
                NearbyClient nearbyClient2 = nearbyManagerRef2.client;
                DeferredAction deferredAction = new DeferredAction(nearbyConnectionInfo, endpointId2, nearbyManagerRef2.client, 10);
                nearbyClient2.post(nearbyManagerRef2.tunnelId, endpointId2, deferredAction);
                break;
            }
        }
    }
}
