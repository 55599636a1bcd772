/*
 * Accessibility node provider that forwards node lookups and actions for virtual views to the host
 * ProxyAdapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

public class NodeProviderAdapter extends AccessibilityNodeProvider {

    public final ProxyAdapter host;

    public NodeProviderAdapter(ProxyAdapter host) {
        this.host = host;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        g7 node = host.getNodeInfo(virtualViewId);
        // A view id that the host does not know yields null, which the platform reads as no such
        // node.
        if (node == null) {
            return null;
        }
        return node.a;
    }

    @Override
    public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String str, int i) {
        host.getClass();
        // Text search always returns null, whatever the query.
        return null;
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return host.handleBundle(virtualViewId, action, arguments);
    }
}
