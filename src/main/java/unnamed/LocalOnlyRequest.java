/*
 * A request for a local-only hotspot: who hears the outcome (a WifiStartedEvent, a FailedStatus,
 * PlatformStopped, or a ThrownResult when the platform refused the start).
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class LocalOnlyRequest {
    public final Function1 onResult;

    public LocalOnlyRequest(Function1 onResult) {
        this.onResult = onResult;
    }
}
