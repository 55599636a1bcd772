/*
 * Reads colours from the theme of a Context, and derives a disabled colour when the theme gives
 * none. A shared one-slot attribute array and a per-thread TypedValue avoid allocating on each
 * lookup.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeColorUtils {

    /**
     * Only logs an error when the widgetAttrs lookup lacks a value at index 117; it never throws.
     * The finally block recycles the TypedArray on every path.
     */
    public static void checkAppCompatTheme(Context context, View view) {
        TypedArray ta = context.obtainStyledAttributes(StyleableAttrs2.widgetAttrs);
        try {
            if (!ta.hasValue(117)) {
                Log.e("ThemeUtils", "View " + view.getClass() + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * A stateful list answers for the disabled state directly. Otherwise the base colour's alpha
     * is scaled by the theme's disabledAlpha: an alpha of 255 at 0.5 gives Math.round(127.5) =
     * 128, combined with the colour through ColorMath.withAlpha.
     */
    public static int getDisabledThemeColor(Context context, int colorAttr) {
        ColorStateList csl = getThemeColorStateList(context, colorAttr);
        if (csl != null && csl.isStateful()) {
            return csl.getColorForState(DISABLED_STATE_SET, csl.getDefaultColor());
        }
        ThreadLocal<TypedValue> threadLocal = TYPED_VALUE_CACHE;
        TypedValue tv = threadLocal.get();
        if (tv == null) {
            tv = new TypedValue();
            threadLocal.set(tv);
        }
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
        float disabledAlpha = tv.getFloat();
        int baseColor = getThemeColor(context, colorAttr);
        return ColorMath.withAlpha(baseColor, Math.round(Color.alpha(baseColor) * disabledAlpha));
    }

    /**
     * Read a single color attribute from the theme.
     */
    public static int getThemeColor(Context context, int colorAttr) {
        SINGLE_ATTR_BUFFER[0] = colorAttr;
        TypedArray a = context.obtainStyledAttributes(null, SINGLE_ATTR_BUFFER);
        try {
            // Returns 0 when the theme does not define the attribute.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Read a single ColorStateList attribute from the theme.
     */
    public static ColorStateList getThemeColorStateList(Context context, int attr) {
        SINGLE_ATTR_BUFFER[0] = attr;
        TypedArray a = context.obtainStyledAttributes(null, SINGLE_ATTR_BUFFER);
        try {
            // Prefers loading by resource id through CoroutineUtil.loadColorStateList. Otherwise
            // it falls back to the TypedArray's own list, which is null when the attribute is
            // absent.
            if (a.hasValue(0)) {
                int resourceId = a.getResourceId(0, 0);
                if (resourceId != 0) {
                    ColorStateList csl = ContextCompat.getColorStateList(context, resourceId);
                    if (csl != null) return csl;
                }
            }
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Holds one TypedValue per thread, created on first use in getDisabledThemeColor.
     */
    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal<>();
    /**
     * The negated state_enabled entry matches any state set that does not include enabled.
     */
    public static final int[] DISABLED_STATE_SET = new int[]{-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = new int[]{android.R.attr.state_focused};
    public static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
    public static final int[] EMPTY_STATE_SET = new int[0];
    /**
     * Shared by getThemeColor and getThemeColorStateList. Each call writes its attribute into slot
     * 0 just before obtainStyledAttributes reads it.
     */
    public static final int[] SINGLE_ATTR_BUFFER = new int[1];
}
