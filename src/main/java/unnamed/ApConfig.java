/*
 * What a failed hotspot start means: the error reason, and whether the local-only hotspot may be
 * tried (false while the system hotspot holds the radio).
 */
package unnamed;

public final class ApConfig {
    public final HotspotErrorReason reason;
    public final boolean retryable;

    public ApConfig(HotspotErrorReason reason, boolean retryable) {
        this.reason = reason;
        this.retryable = retryable;
    }
}
