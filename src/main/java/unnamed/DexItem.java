/*
 * An item of a dex file's section, named for ordering; SortKeyComparator kind 10 sorts items by name.
 */
package unnamed;

public abstract class DexItem {
    public abstract String name();
}
