/*
 * Wraps a TextView and forwards filter, all-caps and enabled calls to the CompatUtils delegate
 * held by a TypedHolder. loadAttributes reads one boolean from the view's styled attributes and
 * applies it through setEnabled.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public final class EmojiTextSupport {
    public final TextView textView;
    public final TypedHolder helper;

    public EmojiTextSupport(final TextView textView) {

        this.textView = textView;
        this.helper = new TypedHolder(textView);
    }

    public final InputFilter[] applyFilters(final InputFilter[] array) {
        return ((CompatUtils)this.helper.delegate).applyFilters(array);
    }


    public final void loadAttributes(final AttributeSet set, final int n) {
        final TextView view = this.textView;
        // Resolves the attributes against the style attribute n with no default style resource.
        final TypedArray obtainStyledAttributes = view.getContext().obtainStyledAttributes(set, StyleableAttrs2.constraintAttrs, n, 0);

        boolean b = true;
        try {
            // When attribute index 14 is absent, b stays true, so the delegate is enabled by
            // default.
            if (obtainStyledAttributes.hasValue(14)) {
                b = obtainStyledAttributes.getBoolean(14, true);
            }
        } finally {
            // The recycle is in finally so the TypedArray is returned even if reading it throws;
            // setEnabled runs only after that.
            obtainStyledAttributes.recycle();
        }
        this.setEnabled(b);
    }

    public final void setAllCaps(final boolean b) {
        ((CompatUtils)this.helper.delegate).setAllCaps(b);
    }

    public final void setEnabled(final boolean b) {
        ((CompatUtils)this.helper.delegate).setEnabled(b);
    }
}
