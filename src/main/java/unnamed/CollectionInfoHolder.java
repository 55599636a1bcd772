/*
 * Wraps an accessibility CollectionInfo built for the running API level, or null where the
 * platform offers none.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionInfoHolder {

    public final Object info;

    public CollectionInfoHolder(Object info) {
        this.info = info;
    }

    /**
     * API 21 and later pass the selection mode; API 19 and 20 use the three-argument form and drop
     * it; below 19 the info is null, so readers must check it. Hierarchical is always false.
     */
    public static CollectionInfoHolder obtainCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            return new CollectionInfoHolder(
                    AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode));
        }
        if (sdk >= 19) {
            return new CollectionInfoHolder(
                    AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false));
        }
        return new CollectionInfoHolder(null);
    }

}
