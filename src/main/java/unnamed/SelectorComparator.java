/*
 * Orders the (time, value) ValuePairs of CompatHelper's one-minute windows by their time, oldest
 * first. Kind 13 sorts the entries whose value changes are counted, kind 14 the named entries.
 */
package unnamed;

import java.util.Comparator;

public final class SelectorComparator implements Comparator {
    public final int kind;

    public SelectorComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return Long.compare(((Number) ((ValuePair) a).first).longValue(), ((Number) ((ValuePair) b).first).longValue());
    }
}
