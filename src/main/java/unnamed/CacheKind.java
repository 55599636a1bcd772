/*
 * Two-constant enum: ANDROID has ordinal 0 and HCT_PAIR_CACHE ordinal 1.
 */
package unnamed;

public enum CacheKind {
    ANDROID,
    HCT_PAIR_CACHE;
}
