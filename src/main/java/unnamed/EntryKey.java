/*
 * The key of a KeyedEntry, ordered by its text.
 */
package unnamed;

public final class EntryKey implements Comparable<EntryKey> {
    public final String text;

    public EntryKey(String text) {
        this.text = text;
    }

    @Override
    public int compareTo(EntryKey other) {
        return text.compareTo(other.text);
    }
}
