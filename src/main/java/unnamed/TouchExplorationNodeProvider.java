/*
 * Answers accessibility queries for the virtual views of an ExplorationHost: it copies node info,
 * reports focus and routes actions. Integer.MIN_VALUE marks that no virtual view holds a given
 * focus.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.concurrent.atomic.AtomicInteger;

public final class TouchExplorationNodeProvider
    extends WiredCarPlayChannel {
  public final ExplorationHost host;

  public TouchExplorationNodeProvider(ExplorationHost explorationHost) {
    super(4);
    this.host = explorationHost;
  }

  @Override
  public final g7 createNodeInfo(int virtualViewId) {
    AccessibilityNodeInfo accessibilityNodeInfo = AccessibilityNodeInfo.obtain(host.getVirtualNode(virtualViewId).info);
    return new g7(accessibilityNodeInfo);
  }

  @Override
  public final g7 findFocus(int focusType) {
    int virtualViewId;
    ExplorationHost exploration = this.host;
    // Type 2 is AccessibilityNodeInfo.FOCUS_ACCESSIBILITY; any other type reads the keyboard
    // focus.
    if (focusType == 2) {
      virtualViewId = exploration.accessibilityFocusedId;
    } else {
      virtualViewId = exploration.keyboardFocusedId;
    }
    if (virtualViewId == Integer.MIN_VALUE) {
      return null;
    }
    return createNodeInfo(virtualViewId);
  }

  @Override
  public final boolean handleBundle(int n, int n2, Bundle bl) {
    ExplorationHost exploration = this.host;
    View rootView = exploration.hostView;
    if (n != -1) {
      if (n2 != 1) {
        if (n2 != 2) {
          if (n2 != 64) {
            if (n2 != 128) {
              return exploration.performAction(n, n2, bl);
            }
            if (exploration.accessibilityFocusedId == n) {
              exploration.accessibilityFocusedId = Integer.MIN_VALUE;
              rootView.invalidate();
              exploration.sendEventForVirtualView(n, 65536);
              return true;
            }
            return false;
          }
          AccessibilityManager accessibilityManager = exploration.accessibilityManager;
          // Accessibility focus moves only while touch exploration is on and only to a different
          // id. The old holder first gets a cleared event (65536), then the new one gets a focused
          // event (32768).
          if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled() && exploration.accessibilityFocusedId != n) {
            int n3 = exploration.accessibilityFocusedId;
            if (n3 != Integer.MIN_VALUE) {
              exploration.accessibilityFocusedId = Integer.MIN_VALUE;
              rootView.invalidate();
              exploration.sendEventForVirtualView(n3, 65536);
            }
            exploration.accessibilityFocusedId = n;
            rootView.invalidate();
            exploration.sendEventForVirtualView(n, 32768);
            return true;
          }
          return false;
        }
        return exploration.clearFocus(n);
      }
      return exploration.requestFocus(n);
    }
    AtomicInteger atomicInteger = n13.a;
    return AccessibilityActions.performAccessibilityAction(rootView, n2, bl);
  }
}
