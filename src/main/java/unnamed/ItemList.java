/*
 * Marker interface that joins List with IteratorMarker and adds no members.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.List;

public interface ItemList extends List, KMappedMarker {}
