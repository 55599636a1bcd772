/*
 * Chooses a view-utility implementation once, by SDK level, when the class loads, and routes bound
 * setting through that implementation.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public abstract class ViewUtilsCompat {
    public static ConverterFactory impl;
    public static final IndexedProperty sentinel;

    static {
        int i = Build.VERSION.SDK_INT;
        // The checks run from the newest level down, so the first threshold that is met wins; for
        // example, SDK 26 gets Api23ViewUtils.
        if (i >= 29) {
            impl = new Api29ViewUtils();
        } else if (i >= 23) {
            impl = new Api23ViewUtils();
        } else if (i >= 22) {
            impl = new Api22ViewUtils();
        } else if (i >= 21) {
            impl = new LegacyMatrixTransformer();
        } else if (i >= 19) {
            impl = new TransitionAlphaAccessor();
        } else {
            impl = new ConverterFactory(23);
        }
        sentinel = new IndexedProperty(9);
        new IndexedProperty(10);
    }

    public static WindowIdHolder forView(View view) {
        // From API 18 a WindowIdWrapper is built from the view; older levels fall back to wrapping
        // the view's window token.
        if (Build.VERSION.SDK_INT >= 18) {
            return new WindowIdWrapper(view);
        }
        return new WindowTokenId(view.getWindowToken());
    }

    public static void setViewBounds(View view, int left, int top, int right, int bottom) {
        impl.setBounds(view, left, top, right, bottom);
    }
}
