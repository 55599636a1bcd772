/*
 * Stores option values keyed by OptionKey and feeds them into a MessageDigest; equals and hashCode
 * depend only on the map, so equal maps give equal Options.
 */
package unnamed;

import java.security.MessageDigest;

public final class Options implements DigestUpdater {
    public final OptionsMap values = new OptionsMap();

    @Override
    public final void updateDigest(MessageDigest digest) {
        // Entries are hashed in map index order; each key's bytes are encoded once in CHARSET and
        // cached on the key.
        for (int i = 0; i < this.values.size; i += 1) {
            OptionKey key = (OptionKey) this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            DigestUpdater2 updater = key.updater;
            if (key.keyBytes == null) {
                key.keyBytes = key.key.getBytes(DigestUpdater.CHARSET);
            }

            updater.updateDigest(key.keyBytes, value, digest);
        }
    }

    public final Object getValue(OptionKey key) {
        IndexedMap data = this.values;
        // A present key returns its stored value even when that is null; only an absent key falls
        // back to defaultValue.
        return (data.containsKey(key)) ? data.getOrDefault(key, null) : key.defaultValue;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return this.values.equals(other.values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final String toString() {
        return "Options{values=" + this.values + '}';
    }
}
