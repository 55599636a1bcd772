/*
 * Applies tint and end-state updates to the view given at construction, with kind choosing how
 * that view is treated. Kinds 0 and 1 cast it to ProgressIndicatorView, while 2 and any other
 * value cast it to MaterialCheckBox. The kind must match the real view type, or the casts throw
 * ClassCastException.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class ViewTintHelper {
    public final int kind;
    public ViewListener listener;
    public final View view;

    public ViewTintHelper(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    public void applyTint(Drawable drawable) {
        switch (this.kind) {
            case 2:
                MaterialCheckBox storage = (MaterialCheckBox) this.view;
                ColorStateList tintList = (storage).p;
                if (tintList != null) {
                    // Tints with the color for the checkbox's current state, falling back to the
                    // list's default color.
                    CarPlayResult.setTintColor(drawable, tintList.getColorForState(storage.t, tintList.getDefaultColor()));
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void applyEndState(Drawable drawable) {
        switch (this.kind) {
            // Kind 0 leaves indeterminate mode and reapplies the stored indicator color.
            case 0:

                ProgressIndicatorView storage = (ProgressIndicatorView) this.view;
                storage.setIndeterminate(false);
                storage.setIndicatorColor(storage.indicatorColor);
                return;
            case 1:
                ProgressIndicatorView linearProgressIndicator = (ProgressIndicatorView) this.view;
                // Kind 1 restores the saved visibility unless visibility is locked.
                if (!linearProgressIndicator.visibilityLocked) {
                    linearProgressIndicator.setVisibility(linearProgressIndicator.visibilityState);
                    return;
                }
                return;
            default: {
                // Other kinds apply the whole tint list rather than a single color; nothing
                // happens when the checkbox has none.
                MaterialCheckBox checkBox = (MaterialCheckBox) this.view;
                ColorStateList tintList = checkBox.p;
                if (tintList != null) {
                    CarPlayResult.setTintList(drawable, tintList);
                }
            }
        }
    }

    public final void onRepeat(Drawable drawable) {}
}
