/*
 * A catalog entry that a SortedIndex finds by its key.
 */
package unnamed;

public class KeyedEntry implements CatalogEntry {
    public final EntryKey key;

    public KeyedEntry(EntryKey key) {
        this.key = key;
    }
}
