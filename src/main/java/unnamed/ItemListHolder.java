/*
 * Holds the List passed in, keeping the same reference.
 */
package unnamed;

import java.util.List;

public final class ItemListHolder {
  public final List items;

  public ItemListHolder(List list) {
    this.items = list;
  }

}
