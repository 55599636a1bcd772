/*
 * Margin layout params carrying span and flag fields; of these, only includeMargins survives the
 * copy constructor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class GridLayoutParams extends MarginLayoutParamsBase {
    public int spanIndex;
    public int spanSize;
    public boolean gravityFlag;
    public boolean fixedFlag;
    public boolean wrapFlag;
    public boolean includeMargins;

    public GridLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GridLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public GridLayoutParams(GridLayoutParams gridLayoutParams) {
        super(gridLayoutParams);
        // Copying from another GridLayoutParams keeps includeMargins; the span fields and other
        // flags keep their defaults.
        this.includeMargins = gridLayoutParams.includeMargins;
    }

    public GridLayoutParams() {
        // Passes -2 to the base constructor and sets includeMargins false explicitly.
        super(-2);
        this.includeMargins = false;
    }
}
