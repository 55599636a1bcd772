/*
 * An entry of a catalog that TaggedHolder indexes: by order (IndexedEntry), by key (KeyedEntry) or
 * by hash (HashedEntry). WiredCarPlayChannel.getCountFor finds an entry's slot.
 */
package unnamed;

public interface CatalogEntry {
}
