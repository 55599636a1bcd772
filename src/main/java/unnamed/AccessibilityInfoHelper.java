/*
 * Static forwarding helpers over AccessibilityNodeInfo. Nodes that come back from the platform are
 * wrapped in AccessibilityNodeInfoCompat, and a missing node becomes null rather than an empty
 * wrapper. Collection-item info is built or read through the platform object held inside
 * CollectionItemInfoWrapper or passed as Object.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityInfoHelper {
    /**
     * Sets all eight fields on the platform builder, builds it, then wraps the result.
     */
    public static CollectionItemInfoWrapper createCollectionItem(boolean heading, int columnIndex, int rowIndex, int columnSpan, int rowSpan, boolean selected, String rowTitle, String columnTitle) {
        return new CollectionItemInfoWrapper(new AccessibilityNodeInfo.CollectionItemInfo.Builder().setHeading(heading).setColumnIndex(columnIndex).setRowIndex(rowIndex).setColumnSpan(columnSpan).setRowSpan(rowSpan).setSelected(selected).setRowTitle(rowTitle).setColumnTitle(columnTitle).build());
    }

    /**
     * The prefetching strategy is passed straight through. A missing child at that index returns
     * null.
     */
    public static AccessibilityNodeInfoCompat getChildNode(AccessibilityNodeInfo accessibilityNodeInfo, int index, int prefetchingStrategy) {
        AccessibilityNodeInfo child = accessibilityNodeInfo.getChild(index, prefetchingStrategy);
        if (child != null) {
            return new AccessibilityNodeInfoCompat((Object) child);
        }
        return null;
    }

    /**
     * obj must be an AccessibilityNodeInfo.CollectionItemInfo, or the cast throws
     * ClassCastException.
     */
    public static String getCollectionColumnTitle(Object obj) {
        return ((AccessibilityNodeInfo.CollectionItemInfo) obj).getColumnTitle();
    }

    public static String getCollectionRowTitle(Object obj) {
        return ((AccessibilityNodeInfo.CollectionItemInfo) obj).getRowTitle();
    }

    /**
     * Returns the platform object unwrapped, unlike the node getters.
     */
    public static AccessibilityNodeInfo.ExtraRenderingInfo getExtraRenderingInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getExtraRenderingInfo();
    }

    /**
     * Same null-for-missing rule as getChildNode, applied to the parent.
     */
    public static AccessibilityNodeInfoCompat getParentNode(AccessibilityNodeInfo accessibilityNodeInfo, int prefetchingStrategy) {
        AccessibilityNodeInfo parent = accessibilityNodeInfo.getParent(prefetchingStrategy);
        if (parent != null) {
            return new AccessibilityNodeInfoCompat((Object) parent);
        }
        return null;
    }

    public static String getUniqueId(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getUniqueId();
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isTextSelectable();
    }

    /**
     * The setters change the node passed in and return nothing.
     */
    public static void setTextSelectable(AccessibilityNodeInfo accessibilityNodeInfo, boolean selectable) {
        accessibilityNodeInfo.setTextSelectable(selectable);
    }

    public static void setUniqueId(AccessibilityNodeInfo accessibilityNodeInfo, String uniqueId) {
        accessibilityNodeInfo.setUniqueId(uniqueId);
    }
}
