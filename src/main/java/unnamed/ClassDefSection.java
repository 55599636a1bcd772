/*
 * Keeps class definitions in a TreeMap keyed by type. sortEntries assigns indexes depth-first, so
 * each class is numbered after the payload type and listed types it refers to. getItems returns
 * the sorted list once it exists, and otherwise the map's values in key order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;

public final class ClassDefSection extends DexSection {
    /**
     * The TreeMap's key order is the order in which sortEntries starts its walk.
     */
    public final TreeMap entries;
    public ArrayList sortedItems;

    public ClassDefSection(DexPool dexPool) {
        super("class_defs", dexPool, 4);
        this.entries = new TreeMap();
        this.sortedItems = null;
    }

    @Override // unnamed.DexSection
    public final Collection getItems() {
        ArrayList arrayList = this.sortedItems;
        return arrayList != null ? arrayList : this.entries.values();
    }

    // Places the supertypes of a class before the class itself
    public final int assignIndex(SignalType signalType, int index, int depth) {
        ChannelListener channelListener = (ChannelListener) this.entries.get(signalType);
        // Types that are not in this section, or are already indexed, leave the counter as it is;
        // this stops repeated visits.
        if (channelListener == null || channelListener.index >= 0) {
            return index;
        }
        // depth is the number of classes still unnumbered. A chain longer than that must loop back
        // on itself, so it is reported as circular. The return after the throw helper is reached
        // only if that helper returns.
        if (depth < 0) {
            ThrowUtils.throwRuntimeWithValue(signalType, "class circularity with ");
            return 0;
        }
        int nextDepth = depth - 1;
        KeyPayload keyPayload = channelListener.payload;
        if (keyPayload != null) {
            // The payload type is numbered first, then each listed type, each with one less depth.
            index = assignIndex(keyPayload.type, index, nextDepth);
        }
        TypeListItem typeListItem = channelListener.item;
        SignalGraph signalGraph;
        if (typeListItem == null) {
            signalGraph = TypeLists.EMPTY;
        } else {
            signalGraph = typeListItem.types;
        }
        int length = ((ArrayBackedList) signalGraph).items.length;
        for (int typeIndex = 0; typeIndex < length; typeIndex++) {
            index = assignIndex(signalGraph.getType(typeIndex), index, nextDepth);
        }
        // The index is set only after all dependencies are numbered. For example, if B refers to A
        // and B comes first in key order, A gets 0 and B gets 1.
        channelListener.setIndex(index);
        this.sortedItems.add(channelListener);
        return index + 1;
    }

    @Override // unnamed.DexSection
    public final void sortEntries() {
        TreeMap treeMap = this.entries;
        int size = treeMap.size();
        this.sortedItems = new ArrayList(size);
        int index = 0;
        for (SignalType signalType : (Set<SignalType>) treeMap.keySet()) {
            // size - index is how many classes are still unnumbered, and it is used as the depth
            // limit for this walk.
            index = assignIndex(signalType, index, size - index);
        }
    }
}
