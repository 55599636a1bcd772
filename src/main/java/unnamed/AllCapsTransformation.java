/*
 * TransformationMethod that displays text upper-cased. It uses the locale read once from the
 * context's configuration at construction, so later locale changes are not picked up.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformation implements TransformationMethod {
    public final Locale locale;

    public AllCapsTransformation(Context context) {
        this.locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        // A null source stays null. The result is a plain String, so any spans on styled input are
        // lost.
        if (source != null) {
            String text = source.toString();
            Locale targetLocale = this.locale;
            String upper = text.toUpperCase(targetLocale);

            return upper;
        } else {
            return null;
        }
    }

    /**
     * Focus changes do not affect the transformed text.
     */
    @Override
    public final void onFocusChanged(final View view, final CharSequence s, final boolean f, final int i, final Rect r) {

    }
}
