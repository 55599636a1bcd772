/*
 * A clickable text span that, when clicked, asks the node it holds to perform an action on one of
 * its virtual descendants, passing the span's id in the arguments bundle.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {

  public final int id;
  public final AccessibilityNodeInfoCompat node;
  public final int virtualDescendantId;

  public AccessibilityClickableSpan(int id, AccessibilityNodeInfoCompat node, int virtualDescendantId) {
    this.id = id;
    this.node = node;
    this.virtualDescendantId = virtualDescendantId;
  }

  @Override
  public final void onClick(View clickedView) {
    // The clicked view is not used; the action always targets the node and the descendant id given
    // at construction.
    Bundle arguments = new Bundle();
    arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", id);
    node.info.performAction(virtualDescendantId, arguments);
  }
}
