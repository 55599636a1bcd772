/*
 * Static wrappers that call a View.AccessibilityDelegate's node-provider and perform-action
 * methods for a host view and return the delegate's results unchanged.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

/** Static forwarders to the platform {@link View.AccessibilityDelegate}. */
public abstract class AccessibilityDelegateHelper {
    public static AccessibilityNodeProvider getNodeProvider(View.AccessibilityDelegate d, View host) {
        return d.getAccessibilityNodeProvider(host);
    }

    public static boolean performAction(View.AccessibilityDelegate d, View host, int action, Bundle args) {
        return d.performAccessibilityAction(host, action, args);
    }
}
