/*
 * A property-list array: its values in order, each a plist value (text, integer, real, boolean,
 * data, dictionary or another array).
 */
package unnamed;

import java.util.List;

public final class PlistArray extends AnnotatedValue {
    public final List items;

    public PlistArray(List items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PlistArray && items.equals(((PlistArray) other).items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return "Array(items=" + items + ")";
    }
}
