/*
 * Mutable node with children, parent and next links, a payload and a visited flag; index starts at
 * -1 and entries at an immutable empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GraphNode {
  public final ArrayList children = new ArrayList();
  public GraphNode next;
  public ValueHolder5 payload;
  public GraphNode parent;
  public boolean visited = false;
  public List entries;
  public int index;

  public GraphNode() {
    entries = Collections.EMPTY_LIST;
    index = -1;
  }
}
