/*
 * Presents a Chip to accessibility services as virtual views: id 0 for the chip itself and id 1
 * for a second element. Id 1 is listed only when chip.d() holds, chip.f is present with its L flag
 * set, and the click listener chip.i is non-null. Hit testing, the id list, actions, node details
 * and focus all branch on these two ids, and only id 1 gets its own description, bounds and focus
 * handling.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;
import com.welt.openheadunit.R;

import java.util.ArrayList;

public final class ChipAccessibilityHelper extends ExploreByTouchHelper {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override
    public final int n(float x, float y) {
        Chip chip = this.chip;
        int i = 0;
        Rect rect = Chip.y;
        // Returns 1 when chip.d() holds and the point lies inside Chip.a(chip), otherwise 0, so
        // every other touch maps to the chip itself.
        if (chip.d() && Chip.a(chip).contains(x, y)) {
            i = 1;
        }
        return i;
    }

    @Override
    public final void o(ArrayList virtualViewIds) {
        // Id 0 is always listed; id 1 is added only under the stricter conditions below.
        virtualViewIds.add(0);
        Chip chip = this.chip;
        Rect rect = Chip.y;
        if (chip.d()) {
            ChipDrawable drawable = chip.f;
            if (drawable != null && drawable.L && chip.i != null) {
                virtualViewIds.add(1);
            }
        }
    }

    @Override
    public final boolean s(int virtualViewId, int action, Bundle arguments) {
        // Only action 16 is handled: id 0 delegates to performClick, and id 1 runs the listener in
        // chip.i directly.
        if (action == 16) {
            Chip chip = this.chip;
            if (virtualViewId == 0) {
                return chip.performClick();
            }
            if (virtualViewId == 1) {
                chip.playSoundEffect(0);
                // The sound plays even when no listener is set, but the method then reports false.
                boolean handled = true;
                View.OnClickListener onClickListener = chip.i;
                if (onClickListener != null) {
                    onClickListener.onClick(chip);
                } else {
                    handled = false;
                }
                if (chip.u) {
                    chip.t.x(1, 1);
                }
                return handled;
            }
        }
        return false;
    }

    @Override
    public final void t(AccessibilityNodeInfoCompat node) {
        AccessibilityNodeInfo accessibilityNodeInfo = node.a;
        Chip chip = this.chip;
        ChipDrawable drawable = chip.f;
        // Checkable only when chip.f exists and its R flag is set.
        accessibilityNodeInfo.setCheckable(drawable != null && drawable.R);
        accessibilityNodeInfo.setClickable(chip.isClickable());
        node.k(chip.getAccessibilityClassName());
        CharSequence text2 = chip.getText();
        int i = Build.VERSION.SDK_INT;
        // From API 23 the text goes through node.x; older releases set it as the content
        // description.
        if (i >= 23) {
            node.x(text2);
        } else {
            accessibilityNodeInfo.setContentDescription(text2);
        }
    }

    @Override
    public final void u(int virtualViewId, AccessibilityNodeInfoCompat node) {
        AccessibilityNodeInfo accessibilityNodeInfo = node.a;
        CharSequence charSequence = "";
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                Context context = chip.getContext();
                int i = R.string.mtrl_chip_close_icon_content_description;
                Object[] formatArgs = new Object[1];
                // TextUtils.isEmpty covers null as well as empty text, so the format argument is
                // never null. Trimming drops whitespace left around an empty label.
                if (!TextUtils.isEmpty(text)) {
                    charSequence = text;
                }
                formatArgs[0] = charSequence;
                accessibilityNodeInfo.setContentDescription(context.getString(i, formatArgs).trim());
            }
            accessibilityNodeInfo.setBoundsInParent(Chip.b(chip));
            node.b(AccessibilityActionCompat.e);
            accessibilityNodeInfo.setEnabled(chip.isEnabled());
            return;
        }
        // Any id other than 1 gets an empty description and Chip.y as its bounds.
        accessibilityNodeInfo.setContentDescription("");
        accessibilityNodeInfo.setBoundsInParent(Chip.y);
    }

    @Override
    public final void v(int virtualViewId, boolean hasFocus) {
        // Only focus on id 1 is stored in chip.o, and the drawable state is refreshed so the
        // change shows.
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            chip.o = hasFocus;
            chip.refreshDrawableState();
        }
    }
}
