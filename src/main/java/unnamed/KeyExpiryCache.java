/*
 * Process-wide map from case-folded keys to expiry times, changed through synchronized put and
 * remove and read only through copies.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;

public final class KeyExpiryCache {
    public static final KeyExpiryCache INSTANCE = new KeyExpiryCache();
    /**
     * The map is static but the locks are taken on the receiving instance, so access is serialized
     * only while every caller goes through INSTANCE.
     */
    public static final HashMap<String, Long> entries = new HashMap<>();

    // Stores the key upper-cased, expiring five minutes after the given time.
    public final synchronized void put(long expirationTime, String key) {
        key.getClass();
        HashMap<String, Long> entries2 = entries;
        // Locale.ROOT keeps case folding independent of the device locale, so "abc" and "ABC"
        // share one entry and the later put wins.
        String upperCase = key.toUpperCase(Locale.ROOT);
        upperCase.getClass();
        entries2.put(upperCase, Long.valueOf(expirationTime + 300000));
    }

    public final synchronized void remove(String key) {
        key.getClass();
        HashMap<String, Long> entries2 = entries;
        String upperCase = key.toUpperCase(Locale.ROOT);
        upperCase.getClass();
        entries2.remove(upperCase);
    }

    public final synchronized HashMap<String, Long> snapshot() {
        return new HashMap<>(entries);
    }
}
