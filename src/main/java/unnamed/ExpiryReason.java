/*
 * Three distinct expiry reasons; their ordinal values follow declaration order.
 */
package unnamed;

public enum ExpiryReason {
    BASE_EXPIRED,
    PROGRESS_WENT_STALE,
    CEILING_REACHED
}
