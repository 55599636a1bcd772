/*
 * Represents a list of types as a dex item, ordered and hashed by each entry's key. Before
 * writing, registerTypes must put every entry into the pool's type index map, because writeTo
 * looks each entry up with indexOf. The item is written as an optional annotated dump, then the
 * entry count and one index per entry.
 */
package unnamed;

public final class TypeListItem extends DexItem {
    public final RouteSpec types;

    public TypeListItem(RouteSpec types) {
        // The second argument to the superclass is 4 plus 2 per entry, so a list of 3 types gives
        // 10.
        super(4, (((BaseStub) types).entries.length * 2) + 4);
        this.types = types;
    }

    @Override
    public final int compareTo(DexItem dexItem) {
        // Sorts lexicographically by entry key, then by length, so [A, B] comes before [A, B, C]
        // and before [A, C].
        RouteSpec types = ((TypeListItem) dexItem).types;
        SignalGraph empty = SignalGraph.EMPTY;
        int length = ((BaseStub) this.types).entries.length;
        int length2 = ((BaseStub) types).entries.length;
        int min = Math.min(length, length2);
        for (int i = 0; i < min; i++) {
            SignalType type = this.types.getType(i);
            SignalType type2 = types.getType(i);
            int compareTo = type.key.compareTo(type2.key);
            if (compareTo != 0) {
                return compareTo;
            }
        }
        // This point is reached only when every shared position matches, so the shorter list sorts
        // first and equal lengths give 0.
        return length == length2 ? 0 : length < length2 ? -1 : 1;
    }

    @Override
    public final int hashCode() {
        SignalGraph empty = SignalGraph.EMPTY;
        int length = ((BaseStub) this.types).entries.length;
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            // Builds a 31-based polynomial over the entry keys, so two lists whose keys match in
            // order hash alike, as compareTo's 0 requires.
            i = (i * 31) + this.types.getType(i2).key.hashCode();
        }
        return i;
    }

    @Override
    public final ItemType getItemType() {
        return ItemType.TYPE_TYPE_LIST;
    }

    @Override // unnamed.DexItem
    public final void registerTypes(DexPool dexPool) {
        TypeIndexMap typeIndexMap = dexPool.typeIndexMap;
        RouteSpec routeSpec = this.types;
        int length = ((BaseStub) routeSpec).entries.length;
        for (int i = 0; i < length; i++) {
            typeIndexMap.add(routeSpec.getType(i));
        }
    }

    @Override // unnamed.DexItem
    public final void writeTo(DexPool dexPool, AnnotatedOutput annotatedOutput) {
        TypeIndexMap typeIndexMap = dexPool.typeIndexMap;
        RouteSpec routeSpec = this.types;
        int length = ((BaseStub) routeSpec).entries.length;
        if (annotatedOutput.isAnnotated()) {
            // The annotations claim widths of 0, then 4 for the size, then 2 per entry, and they
            // are printed only when the output is annotated.
            annotatedOutput.annotate(0, getTypeName().concat(" type_list"));
            annotatedOutput.annotate(4, "  size: ".concat(DexFormat.formatSize(length)));
            for (int i = 0; i < length; i++) {
                SignalType type = routeSpec.getType(i);
                annotatedOutput.annotate(2, "  " + DexFormat.formatHex(typeIndexMap.indexOf(type)) + " // " + type.describe());
            }
        }
        // Writes the entry count first, then each entry's pool index in list order.
        annotatedOutput.writeInt(length);
        for (int i2 = 0; i2 < length; i2++) {
            annotatedOutput.writeShort(typeIndexMap.indexOf(routeSpec.getType(i2)));
        }
    }

}
