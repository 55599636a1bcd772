/*
 * The two lists a list diff compares, with the differ's config whose item callback tells items and
 * their contents apart.
 */
package unnamed;

import java.util.List;

public final class DiffState {
    public final List oldItems;
    public final List newItems;
    public final Object config;

    public DiffState(List oldItems, List newItems, Object config) {
        this.oldItems = oldItems;
        this.newItems = newItems;
        this.config = config;
    }
}
