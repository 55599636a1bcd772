/*
 * Static helpers that build or read accessibility node data using the platform's own factories.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityCompat {
    /**
     * The platform object is wrapped in CollectionItemInfoHolder, with the arguments passed
     * through in order.
     */
    public static CollectionItemInfoHolder obtainCollectionItemInfo(int i, int i2, int i3, int i4, boolean z) {
        return new CollectionItemInfoHolder(AccessibilityNodeInfo.CollectionItemInfo.obtain(i, i2, i3, i4, z));
    }

    public static Object obtainRangeInfo(int i, float f, float f2, float f3) {
        // Returned as a plain Object, so callers must cast to RangeInfo.
        return AccessibilityNodeInfo.RangeInfo.obtain(i, f, f2, f3);
    }

    public static Bundle getNodeExtras(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getExtras();
    }
}
