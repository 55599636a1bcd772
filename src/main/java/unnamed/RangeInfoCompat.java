/*
 * Wraps an accessibility range description so callers can hold it on any API level.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Helper for accessing {@link AccessibilityNodeInfo.RangeInfo}.
 */
public final class RangeInfoCompat {
    public final Object info;

    public RangeInfoCompat(Object obj) {
        this.info = obj;
    }

    public static RangeInfoCompat obtainRangeInfo(float min, float max, float current) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Range type 1 is the platform's float type; below API 19 the wrapper holds null.
            return new RangeInfoCompat(AccessibilityNodeInfo.RangeInfo.obtain(1, min, max, current));
        }
        return new RangeInfoCompat(null);
    }
}
