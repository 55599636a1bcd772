/*
 * Marker interface that joins List with IteratorMarker and adds no members.
 */
package unnamed;

import java.util.List;

public interface ItemList extends List, IteratorMarker {}
