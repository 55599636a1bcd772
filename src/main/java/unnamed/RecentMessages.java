/*
 * The empty effect list of a reducer step that changes nothing to be carried out; one shared
 * instance.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

public final class RecentMessages extends AbstractList<Object> implements RandomAccess {
    public static final RecentMessages INSTANCE = new RecentMessages();

    private RecentMessages() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
