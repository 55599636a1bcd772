/*
 * A catalog entry kept in a SortedIndex, ordered by its id.
 */
package unnamed;

public class IndexedEntry implements CatalogEntry, Comparable<IndexedEntry> {
    public final int id;

    public IndexedEntry(int id) {
        this.id = id;
    }

    @Override
    public int compareTo(IndexedEntry other) {
        return Integer.compare(id, other.id);
    }
}
