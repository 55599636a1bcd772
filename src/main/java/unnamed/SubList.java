/*
 * Presents the index range fromIndex to toIndex of a parent BaseList as a list of its own: index i
 * maps to parent index offset + i.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubList extends BaseList implements RandomAccess {
    public final int offset;
    public final int size;
    public final BaseList parent;

    public SubList(BaseList list, int fromIndex, int toIndex) {
        this.parent = list;
        this.offset = fromIndex;
        // The range is checked against the parent's size once; size is fixed afterwards, so later
        // parent size changes are not tracked.
        HeadUnitUtils2.checkRange(fromIndex, toIndex, list.size());
        this.size = toIndex - fromIndex;
    }

    @Override 
    public int size() {
        return this.size;
    }

    @Override 
    public Object get(int index) {
        int size = this.size;
        if (index >= 0 && index < size) {
            return this.parent.get(index + this.offset);
        }
        ThrowUtils.throwIllegalArgument(KeyLogUtils.joinIntPair(index, size, "index: ", ", size: "));
        return null;
    }

    @Override 
    public List subList(int fromIndex, int toIndex) {
        HeadUnitUtils2.checkRange(fromIndex, toIndex, this.size);
        int i = this.offset;
        return new SubList(this.parent, i + fromIndex, i + toIndex);
    }
}
