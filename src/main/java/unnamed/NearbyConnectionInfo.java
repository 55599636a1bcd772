/*
 * Progress of one Nearby payload transfer as the Nearby service reports it: status (1 success,
 * 2 failure, 3 in progress), payload id and the byte counts.
 */
package unnamed;

public final class NearbyConnectionInfo {
    public final int status;
    public final long payloadId;
    public final long totalBytes;
    public final long bytesTransferred;

    public NearbyConnectionInfo(int status, long payloadId, long totalBytes, long bytesTransferred) {
        this.status = status;
        this.payloadId = payloadId;
        this.totalBytes = totalBytes;
        this.bytesTransferred = bytesTransferred;
    }

    @Override
    public String toString() {
        return "TransferUpdate(payload=" + payloadId + ", status=" + status + ", " + bytesTransferred + "/" + totalBytes + ")";
    }
}
