/*
 * Wraps a single TextView, passing it to the superclass constructor and keeping a typed reference
 * to it.
 */
package unnamed;

import android.widget.TextView;

public final class TextViewHolder extends androidx.recyclerview.widget.g {
    public final TextView textView;

    public TextViewHolder(final TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
