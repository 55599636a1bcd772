/*
 * Pairs a list of items with a byte array, storing both references as given.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemsWithData extends ProjectionUtils {
    public final byte[] data;
    public final ArrayList items;

    public ItemsWithData(ArrayList items, byte[] data) {
        this.items = items;
        this.data = data;
    }
}
