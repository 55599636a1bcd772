/*
 * A single deferred callback whose invoke picks its behaviour from mode and casts target to match.
 * Mode 0 checks whether a SerialTaskRunner is still on the captured version. Mode 1 asks an
 * AapTransport for a request. Any other mode restarts nearby discovery aimed at the last connected
 * device.
 */
package unnamed;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;

public final class DeferredAction3 implements Function0 {
    public final int mode;
    public final Object target;
    public final long value;

    public DeferredAction3(Object target, long value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                SerialTaskRunner serialTaskRunner = (SerialTaskRunner) this.target;
                long version = this.value;
                // Returns true only while the runner's version still equals the captured value and
                // its executor is not shut down.
                return Boolean.valueOf(serialTaskRunner.version == version && !serialTaskRunner.executor.isShutdown());
            case 1:
                AapTransport aapTransport = (AapTransport) this.target;
                aapTransport.request(this.value, "the second screen asked for one");
                return Unit.INSTANCE;
            default:
                NearbyClient nearbyClient = (NearbyClient) this.target;
                long requestId = this.value;
                Unit unit = Unit.INSTANCE;
                String lastConnectedDevice = nearbyClient.prefs.getString("last-nearby-device-name", "");
                // An empty stored name means no device was remembered; in that case nothing is
                // done and the method just returns Unit.
                String it = lastConnectedDevice.length() <= 0 ? null : lastConnectedDevice;
                if (it != null) {
                    // The teardown runs under nearbyClient.lock. The new target, request id and
                    // connect job are assigned only after the lock is released and discovery is
                    // restarted.
                    synchronized (nearbyClient.lock) {
                        Job connectJob = nearbyClient.connectJob;
                        if (connectJob != null) {
                            ProjectionUtils.cancel(connectJob);
                        }
                        nearbyClient.connectJob = null;
                        nearbyClient.targetName = null;
                        Log4.i("NearbyManager: Stopping discovery and disconnecting from any active endpoint...");
                        nearbyClient.discovering = false;
                        nearbyClient.endpointId = null;
                        nearbyClient.disconnect();
                        nearbyClient.stopDiscovery();
                        MutableStateFlow endpoints = NearbyClient.endpoints;
                        List empty = CollectionsKt.emptyList();
                        // The shared endpoints holder is reset to an empty list after
                        // endpointId has already been cleared.
                        endpoints.setValue(empty);
                    }
                    nearbyClient.targetName = it;
                    nearbyClient.targetRequestId = requestId;
                    nearbyClient.postSwitch();
                    Object endpoint = nearbyClient.endpointId;
                    nearbyClient.connectJob = CoroutineUtil.launch(3, null, nearbyClient.scope, new AapServiceCoroutine(requestId, nearbyClient, endpoint, null, 2));
                }
                return unit;
        }
    }
}
