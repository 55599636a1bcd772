/*
 * Layout parameters for a LinearLayout child that add a layoutMode, an optional
 * ActionModeCallback2 helper and an animation interpolator, read from XML attributes or defaulted.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public final class WeightedLayoutParams extends LinearLayout.LayoutParams {
    public ActionModeCallback2 scrollHelper;

    public Interpolator interpolator;

    public int layoutMode;

    public WeightedLayoutParams() {
        // A default child fills the parent's width and wraps its content's height.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutMode = 1;
    }

    public WeightedLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutMode = 1;
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIdTables.attrIds02);
        // When the attribute is absent this yields 0, replacing the default of 1 set just above.
        layoutMode = array.getInt(1, 0);
        int helperMode = array.getInt(0, 0);
        ActionModeCallback2 helper;
        // Only mode 1 builds a helper; any other value, including the absent default 0, leaves
        // scrollHelper null.
        if (helperMode == 1) {
            helper = new ActionModeCallback2(7);
        } else {
            helper = null;
        }

        scrollHelper = helper;
        if (array.hasValue(2)) {
            interpolator = AnimationUtils.loadInterpolator(context, array.getResourceId(2, 0));
        }

        // The TypedArray must be recycled after all reads, as the framework requires.
        array.recycle();
    }

    /**
     * Copy constructors take only the base layout values, so layoutMode resets to 1 and
     * scrollHelper and interpolator stay null.
     */
    public WeightedLayoutParams(ViewGroup.LayoutParams params) {
        super(params);
        layoutMode = 1;
    }

    public WeightedLayoutParams(ViewGroup.MarginLayoutParams params) {
        super(params);
        layoutMode = 1;
    }

    public WeightedLayoutParams(LinearLayout.LayoutParams params) {
        super(params);
        layoutMode = 1;
    }
}
