/*
 * Filters text entered into a TextView. Once EmojiCompat reports state 1, the inserted text is run
 * through it; otherwise the text passes through unchanged, and in states 0 and 3 a lazily created
 * init callback is registered.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class EmojiInputFilter implements InputFilter {
    public final TextView textView;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        TextView textView = this.textView;
        // Text in edit mode previews is always returned without emoji processing.
        if (!textView.isInEditMode()) {
            int loadState = EmojiCompat.get().getLoadState();
            if (loadState != 0) {
                if (loadState == 1) {
                    // When the view's own text is being set into an empty field, it is returned as
                    // it is, without processing.
                    if (dend == 0 && dstart == 0 && dest.length() == 0 && source == textView.getText()) {
                        return source;
                    }
                    if (source == null) {
                        return source;
                    }
                    // Only the inserted range is processed, e.g. start 2, end 5 of "abcdefg" gives
                    // "cde".
                    if (!(start == 0 && end == source.length())) {
                        source = source.subSequence(start, end);
                    }
                    return EmojiCompat.get().process(source, 0, source.length());
                } else if (loadState != 3) {
                    return source;
                }
            }
            EmojiCompat instance = EmojiCompat.get();
            if (this.watcher == null) {
                this.watcher = new fk0(textView, this);
            }
            instance.registerInitCallback(this.watcher);
            return source;
        }
        return source;
    }
    /**
     * Created on the first call that needs it and reused afterwards, so the same instance is
     * registered each time.
     */
    public fk0 watcher;
}
