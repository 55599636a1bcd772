/*
 * A USB permission request that UsbPermissionManager keeps under the device name: when it was made
 * (nowMillis) and the id that its result intent carries back.
 */
package unnamed;

public final class PendingRequest {
    public final long time;
    public final String requestId;

    public PendingRequest(long time, String requestId) {
        this.time = time;
        this.requestId = requestId;
    }
}
