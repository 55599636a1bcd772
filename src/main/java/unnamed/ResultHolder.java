/*
 * Mutable holder pairing a cached handler object with an EntryCache; both fields start null.
 */
package unnamed;

public final class ResultHolder {
    public Object cachedHandler;
    public EntryCache entryCache;
}
