/*
 * Holds either a snapshot of an audio sink or the resolved styling of a linear progress indicator,
 * depending on the constructor. The AudioSink constructor copies the sink's name and counters into
 * the fields and uses fixed defaults when the sink is null. The Context constructor reads the base
 * progress-indicator table, then the linear table, recycling each TypedArray, and finally runs
 * validateContiguousAnimation. indicatorColors is Serializable so that it can hold either the
 * String name or an int[] of colours.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

import com.welt.openheadunit.R;

import java.io.Serializable;

public final class LinearProgressSpec {
    public Serializable indicatorColors;
    public int trackThickness;
    public int trackCornerRadius;
    public int showAnimationBehavior;
    public int hideAnimationBehavior;
    public int trackColor;
    public int indeterminateAnimationType;
    public int indicatorDirection;
    public boolean isReversed;

    public LinearProgressSpec(AudioSink sink) {
        String str;
        if (sink != null) {
            str = sink.getName();
        } else {
            str = null;
        }
        // A null sink and a sink with a null name both show "Awaiting output".
        str = str == null ? "Awaiting output" : str;
        this.indicatorColors = str;
        // Each field falls back to a constant when sink is null; the counters default to 0 and
        // isReversed to false.
        this.trackThickness = sink != null ? sink.getBufferSize() : 19200;
        this.trackCornerRadius = sink != null ? sink.getPeriodSize() : 960;
        this.trackColor = sink != null ? sink.getMinPeriodSize() : 480;
        this.showAnimationBehavior = sink != null ? sink.getWriteSize() : 960;
        this.hideAnimationBehavior = sink != null ? sink.getUnderrunCount() : 0;
        this.indeterminateAnimationType = sink != null ? sink.getOverrunCount() : 0;
        this.isReversed = sink != null ? sink.isPlaying() : false;
        this.indicatorDirection = sink != null ? sink.getQueuedFrames() : 0;
    }

    public LinearProgressSpec(Context context) {
        this.indicatorColors = new int[0];
        // This theme dimension is the thickness default when index 8 of the table is unset.
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.mtrl_progress_track_thickness);
        ThemeEnforcer.checkTheme(context, null, R.attr.linearProgressIndicatorStyle,
                R.style.Widget_MaterialComponents_LinearProgressIndicator);
        ThemeEnforcer.checkAttributes(context, null, AttrIdTables.BASE_PROGRESS_INDICATOR, R.attr.linearProgressIndicatorStyle,
                R.style.Widget_MaterialComponents_LinearProgressIndicator, new int[0]);
        TypedArray attributes = context.obtainStyledAttributes(null, AttrIdTables.BASE_PROGRESS_INDICATOR,
                R.attr.linearProgressIndicatorStyle, R.style.Widget_MaterialComponents_LinearProgressIndicator);
        this.trackThickness = CompatHelper.getDimensionPixelSizeCompat(context, attributes, 8, dimensionPixelSize);
        // The corner radius is capped at half the thickness; for example, thickness 4 with radius
        // 10 gives 2.
        this.trackCornerRadius = Math.min(CompatHelper.getDimensionPixelSizeCompat(context, attributes, 7, 0), this.trackThickness / 2);
        this.showAnimationBehavior = attributes.getInt(4, 0);
        this.hideAnimationBehavior = attributes.getInt(1, 0);
        // Colours come from index 2: when it is absent, the theme's colorPrimary (or -1) is used;
        // a plain colour becomes a one-element array; a reference (TypedValue type 1) loads the
        // referenced int array, which must not be empty.
        if (!attributes.hasValue(2)) {
            this.indicatorColors = new int[]{HeadunitUtils.resolveAttrColorOrDefault(context, R.attr.colorPrimary, -1)};
        } else if (attributes.peekValue(2).type != 1) {
            this.indicatorColors = new int[]{attributes.getColor(2, -1)};
        } else {
            int[] intArray = context.getResources().getIntArray(attributes.getResourceId(2, -1));
            this.indicatorColors = intArray;
            if (intArray.length == 0) {
                ThrowUtils.throwIllegalArgument("indicatorColors cannot be empty when indicatorColor is not used.");
                throw null;
            }
        }
        if (attributes.hasValue(6)) {
            this.trackColor = attributes.getColor(6, -1);
        } else {
            // Index 0 exists because every branch above leaves at least one colour. Its alpha is
            // scaled by (int)(disabledAlpha * 255), which is 51 for the 0.2 default.
            this.trackColor = ((int[]) this.indicatorColors)[0];
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});
            float f = obtainStyledAttributes.getFloat(0, 0.2f);
            obtainStyledAttributes.recycle();
            this.trackColor = HeadunitUtils.scaleAlpha(this.trackColor, (int) (f * 255.0f));
        }
        attributes.recycle();
        ThemeEnforcer.checkTheme(context, null, R.attr.linearProgressIndicatorStyle,
                R.style.Widget_MaterialComponents_LinearProgressIndicator);
        ThemeEnforcer.checkAttributes(context, null, AttrIdTables.LINEAR_PROGRESS_INDICATOR, R.attr.linearProgressIndicatorStyle,
                R.style.Widget_MaterialComponents_LinearProgressIndicator, new int[0]);
        TypedArray linearAttributes = context.obtainStyledAttributes(null, AttrIdTables.LINEAR_PROGRESS_INDICATOR,
                R.attr.linearProgressIndicatorStyle, R.style.Widget_MaterialComponents_LinearProgressIndicator);
        // The linear table defaults indeterminateAnimationType to 1, so validation only applies
        // when a style sets it to 0.
        this.indeterminateAnimationType = linearAttributes.getInt(0, 1);
        this.indicatorDirection = linearAttributes.getInt(1, 0);
        linearAttributes.recycle();
        // Validation runs after both tables are read because it needs trackCornerRadius,
        // indicatorColors and the animation type.
        validateContiguousAnimation();
        boolean z = true;
        if (this.indicatorDirection != 1) {
            z = false;
        }
        // isReversed is true only when indicatorDirection is 1.
        this.isReversed = z;
    }

    /**
     * Only animation type 0 is checked, and it needs radius 0 and at least three colours. The
     * corner check comes first, so a spec failing both gets only the corner message.
     * indicatorColors is cast to int[], which matches the Context-built state.
     */
    public void validateContiguousAnimation() {
        if (this.indeterminateAnimationType == 0) {
            if (this.trackCornerRadius > 0) {
                ThrowUtils.throwIllegalArgument("Rounded corners are not supported in contiguous indeterminate animation.");
            } else if (((int[]) this.indicatorColors).length < 3) {
                ThrowUtils.throwIllegalArgument("Contiguous indeterminate animation must be used with 3 or more indicator colors.");
            }
        }
    }
}
