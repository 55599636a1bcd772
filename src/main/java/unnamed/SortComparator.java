/*
 * Comparator with two behaviours chosen by mode. Mode 0 compares by a sequence of key extractors;
 * any other mode delegates to compareDevices, using data as a Set.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.MainViewModel;

import java.util.Comparator;
import java.util.Set;

public final class SortComparator implements Comparator {
    public final Object data;
    public final int mode;

    public SortComparator(Object data, int mode) {
        this.mode = mode;
        this.data = data;
    }

    @Override
    public final int compare(Object a, Object b) {
        Object dataObj = this.data;

        switch (this.mode) {
            case 0:
                Function1[] extractors = (Function1[]) dataObj;
                int result = 0;

                // Extractors are tried in array order and the first non-zero comparison decides.
                // An empty array, or keys that are all equal, give 0.
                for (Function1 extractor : extractors) {
                    int cmpResult = m71.h((Comparable) extractor.b(a), (Comparable) extractor.b(b));
                    if (cmpResult != 0) {
                        result = cmpResult;
                        break;
                    }
                }
                return result;
            default:
                return ((MainViewModel.Companion) null).compareDevices((Set) dataObj, (AttachedDevice) a, (AttachedDevice) b);
        }
    }
}
