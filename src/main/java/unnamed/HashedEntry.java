/*
 * A catalog entry that a HashIndex finds by equality.
 */
package unnamed;

public class HashedEntry implements CatalogEntry {
    public final String name;

    public HashedEntry(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HashedEntry && name.equals(((HashedEntry) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
