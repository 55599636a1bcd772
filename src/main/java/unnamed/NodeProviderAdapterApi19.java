/*
 * The platform accessibility node provider that hands the framework's calls to a compat provider
 * (WiredCarPlayChannel kind 4): node creation, focus lookup and actions.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class NodeProviderAdapterApi19 extends AccessibilityNodeProvider {
    public final WiredCarPlayChannel compat;

    public NodeProviderAdapterApi19(WiredCarPlayChannel compat) {
        this.compat = compat;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        AccessibilityNodeInfoCompat node = compat.createNodeInfo(virtualViewId);
        return node == null ? null : node.unwrap();
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return compat.handleBundle(virtualViewId, action, arguments);
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        AccessibilityNodeInfoCompat node = compat.findFocusedNode(focus);
        return node == null ? null : node.unwrap();
    }
}
