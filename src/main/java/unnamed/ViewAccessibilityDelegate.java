/*
 * One accessibility delegate shared by several widgets, where mode decides how target is used.
 * Mode 0 is a transient bar that can be dismissed, 1 a CheckableImageButton, 2 a MaterialButton
 * inside a MaterialButtonToggleGroup, 3 a LimitedLineReader with a day/year toggle, and any other
 * value a NavigationMenuItemView. Each branch first lets the base delegate fill the node, then
 * adds its own state. target is cast according to mode, so a mismatched pair fails with
 * ClassCastException.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;
import com.welt.openheadunit.R;

public final class ViewAccessibilityDelegate extends AccessibilityDelegateCompat2 {
    /**
     * Fixed at construction and used to pick the branch in every override.
     */
    public final int mode;
    public final Object target;

    public ViewAccessibilityDelegate(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        switch (this.mode) {
            case 1:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                // Copies the button's e field into the event's checked state, matching what mode 1
                // puts in the node info.
                accessibilityEvent.setChecked(((CheckableImageButton) this.target).e);
                return;
            default:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                return;
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat2 nodeInfo) {
        switch (this.mode) {
            case 0:
                this.delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                // Adds action id 1048576, the same id performAccessibilityAction handles as a
                // dismiss in mode 0.
                nodeInfo.addAction(1048576);
                nodeInfo.markDismissable();
                return;
            case 1:
                AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.info;
                this.delegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                CheckableImageButton checkableImageButton = (CheckableImageButton) this.target;
                // Copies the button's f and e fields into the node's checkable and checked flags.
                accessibilityNodeInfo.setCheckable(checkableImageButton.f);
                accessibilityNodeInfo.setChecked(checkableImageButton.e);
                return;
            case 2:
                this.delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.target;
                int toggleGroupStatic = MaterialButtonToggleGroup.l;
                int index = -1;
                if (view instanceof MaterialButton) {
                    // Position among the counted buttons before this view, -1 if the view is not a child.
                    int visibleIndex = 0;
                    // Walks the children in order and counts only MaterialButton children for
                    // which d(childIndex) is true, stopping at the view. Children A (counted), B
                    // (d false), then the view give index 1. If the view is not found, index stays
                    // -1.
                    for (int childIndex = 0; childIndex < materialButtonToggleGroup.getChildCount(); childIndex++) {
                        if (materialButtonToggleGroup.getChildAt(childIndex) == view) {
                            index = visibleIndex;
                            break;
                        }
                        if ((materialButtonToggleGroup.getChildAt(childIndex) instanceof MaterialButton) && materialButtonToggleGroup.d(childIndex)) {
                            visibleIndex++;
                        }
                    }
                }
                // Describes the button as one cell in a single row: row 0, row span 1, column
                // index, column span 1, with its p field as the last argument.
                nodeInfo.setCollectionItemInfo(CollectionItemInfoCompat2.obtain(0, 1, index, 1, ((MaterialButton) view).p));
                return;
            case 3:
                this.delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                LimitedLineReader limitedLineReader = (LimitedLineReader) this.target;
                // The hint names the view the toggle switches to: year selection while the day
                // view is VISIBLE (0), otherwise day selection.
                nodeInfo.setHintText(limitedLineReader.daySelectionView.getVisibility() == 0 ? limitedLineReader.getString(R.string.mtrl_picker_toggle_to_year_selection) : limitedLineReader.getString(R.string.mtrl_picker_toggle_to_day_selection));
                return;
            default:
                AccessibilityNodeInfo accessibilityNodeInfo2 = nodeInfo.info;
                this.delegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo2);
                // Copies the item's y field into the node's checkable flag.
                accessibilityNodeInfo2.setCheckable(((NavigationMenuItemView) this.target).y);
                return;
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        // Only mode 0 handles any action itself; all other modes defer to the base delegate.
        if (this.mode != 0) {
            return super.performAccessibilityAction(view, i, bundle);
        }
        // A dismiss request calls dispatchDismiss(3) on the bar and reports the action as handled;
        // other ids fall through to the base delegate.
        if (i == 1048576) {
            ((SnackbarBuilder) ((TransientBar) this.target)).dispatchDismiss(3);
            return true;
        }
        return super.performAccessibilityAction(view, i, bundle);
    }
}
