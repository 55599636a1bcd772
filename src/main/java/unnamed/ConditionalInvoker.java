/*
 * Deferred check or action whose meaning depends on mode, bound to a target, an extra object and a
 * stamp taken when it was made. Mode 0 reports whether a SelectionState is still open, on the same
 * key and on the same ticket. Mode 1 runs a Nearby auto-reconnect retry only if it is still the
 * latest one. Any other mode reports whether a VideoDecoder is still running the same feed thread
 * and generation.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;

public final class ConditionalInvoker implements Function0 {
    public final int mode;
    public final Object target;
    public final Object extra;
    public final long stamp;

    public ConditionalInvoker(Object target, Object extra, long stamp, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
        this.stamp = stamp;
    }

    public ConditionalInvoker(SelectionState selectedPhoneHandoffState, long stamp, Ticket selectedPhoneHandoffTicket) {
        this.mode = 0;
        this.target = selectedPhoneHandoffState;
        this.stamp = stamp;
        this.extra = selectedPhoneHandoffTicket;
    }

    @Override // unnamed.NoArgFunction
    public final Object invoke() {
        boolean z = false;
        switch (this.mode) {
            case 0: {
                SelectionState state = (SelectionState) this.target;
                long key = this.stamp;
                Ticket ticket = (Ticket) this.extra;
                synchronized (state) {
                    // A null ticket skips the ticket comparison, so the handle then depends only
                    // on the closed flag and the key.
                    if (!state.closed && state.keyCounter == key && (ticket == null || java.util.Objects.equals(state.currentKey, ticket))) {
                        z = true;
                    }
                }
                return Boolean.valueOf(z);
            }
            case 1: {
                NearbyClient client = (NearbyClient) this.target;
                // The token and stamp must both match the client's latest retry; an older retry
                // does nothing, not even clearing retryTask.
                if (client.retryToken == this.extra && client.retryStamp == this.stamp) {
                    client.retryTask = null;
                    // Reconnects only when auto-connect is on, nothing is connecting and no
                    // endpoint is active.
                    if (client.running && client.settings.isAutoConnectEnabled() && !client.connecting && client.endpointId == null) {
                        DiscoveredEndpoint discoveredEndpoint = null;
                        for (Object item : (Iterable) NearbyClient.endpoints.getValue()) {
                            DiscoveredEndpoint candidate = (DiscoveredEndpoint) item;
                            String str = candidate.endpointName;
                            // The last remembered device name defaults to an empty string, and the
                            // first discovered endpoint with an equal name is chosen.
                            String lastName = client.settings.getPrefs().getString("last-nearby-device-name", "");
                            lastName.getClass();
                            if (java.util.Objects.equals(str, lastName)) {
                                discoveredEndpoint = candidate;
                                break;
                            }
                        }
                        if (discoveredEndpoint != null) {
                            client.connect(discoveredEndpoint.endpointId);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                VideoDecoder videoDecoder = (VideoDecoder) this.target;
                // The decoder must be running with the same feed thread and feed generation as
                // when this handle was made.
                if (videoDecoder.running && videoDecoder.feedThread == ((Thread) this.extra) && videoDecoder.feedGeneration == this.stamp) {
                    z = true;
                }
                return Boolean.valueOf(z);
            }
        }
    }
}
