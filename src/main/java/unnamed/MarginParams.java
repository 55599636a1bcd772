/*
 * Margin-aware layout params whose no-argument form uses -2 (WRAP_CONTENT) for width and height;
 * the other constructors copy params or read attributes.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class MarginParams extends ViewGroup.MarginLayoutParams {

    public MarginParams() {
        super(-2, -2);
    }

    public MarginParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public MarginParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
