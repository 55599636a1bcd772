/*
 * A popup window that reads its overlap-anchor flag and its background from styled attributes.
 * From API 21 on, the platform handles the overlap. On older releases every show and update call
 * shifts the y offset up by the anchor's height.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public final class DropDownPopupWindow extends PopupWindow {
    public static final boolean IS_PRE_LOLLIPOP = (Build.VERSION.SDK_INT < 21);
    // Before API 21 overlapping the anchor is emulated by shifting the y offset.
    public boolean offsetAboveAnchor;

    public DropDownPopupWindow(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        CredentialCache obtain = CredentialCache.obtain(context, attributeSet, StyleableAttrs2.chipAttrs, i);
        TypedArray typedArray = (TypedArray) obtain.typedArray;
        // The overlap setting is applied only when the style defines attribute index 2; otherwise
        // the default is kept.
        if (typedArray.hasValue(2)) {
            boolean z = typedArray.getBoolean(2, false);
            if (IS_PRE_LOLLIPOP) {
                this.offsetAboveAnchor = z;
            } else {
                UiCompat.setOverlapAnchor(this, z);
            }
        }
        // The drawable is read before recycle(), because the attributes cannot be used after they
        // are released.
        setBackgroundDrawable(obtain.getDrawable(0));
        obtain.recycle();
    }

    @Override
    public final void showAsDropDown(View view, int i, int i2) {
        // With an anchor 48 pixels tall and a y offset of 0, the popup is placed at -48, so its
        // top lines up with the anchor's top.
        super.showAsDropDown(view, i, IS_PRE_LOLLIPOP && this.offsetAboveAnchor ? i2 - view.getHeight() : i2);
    }

    @Override
    public final void update(View view, int i, int i2, int i3, int i4) {
        // update applies the same shift as showAsDropDown; otherwise the popup would jump below
        // the anchor on its first reposition.
        super.update(view, i, IS_PRE_LOLLIPOP && this.offsetAboveAnchor ? i2 - view.getHeight() : i2, i3, i4);
    }

    @Override
    public final void showAsDropDown(View view, int i, int i2, int i3) {
        super.showAsDropDown(view, i, IS_PRE_LOLLIPOP && this.offsetAboveAnchor ? i2 - view.getHeight() : i2, i3);
    }
}
