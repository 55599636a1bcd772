/*
 * Runs EmojiCompat over text as it is typed. onTextChanged processes only the inserted range when
 * EmojiCompat reports state 1; for states 0 and 3 it registers one lazily created InitCallbackImpl
 * on the EmojiCompat instance. reprocessText, for i == 1, processes the whole editable text again
 * and then restores the selection saved before it ran.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;
    public InitCallbackImpl helper;
    public boolean enabled;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
        enabled = true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        EditText editText = this.editText;
        // Skipped in edit mode, when disabled, before EmojiCompat exists, when fewer characters
        // were added than removed (i2 > i3), or when the text cannot hold spans.
        if (editText.isInEditMode() || !enabled || EmojiCompat.sInstance == null || i2 > i3 || !(charSequence instanceof Spannable)) {
            return;
        }
        int state = EmojiCompat.get().getLoadState();
        if (state != 0) {
            if (state == 1) {
                Spannable spannable = (Spannable) charSequence;
                // Only the changed range is processed: from i to i + i3, the start plus the
                // inserted count.
                EmojiCompat.get().process(spannable, i, i3 + i);
                return;
            } else if (state != 3) {
                return;
            }
        }
        EmojiCompat emojiCompat = EmojiCompat.get();
        // The helper is created once and reused, so repeated edits register the same callback
        // object.
        if (this.helper == null) {
            this.helper = new InitCallbackImpl(editText);
        }
        emojiCompat.registerInitCallback(helper);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public static void reprocessText(EditText editText, int i) {
        if (i == 1 && editText != null && editText.isAttachedToWindow()) {
            Editable text = editText.getEditableText();
            // The selection is read before processing so it can be put back once the text has been
            // processed.
            int selectionStart = Selection.getSelectionStart(text);
            int selectionEnd = Selection.getSelectionEnd(text);
            EmojiCompat emojiCompat = EmojiCompat.get();
            int length = 0;
            if (text != null) {
                emojiCompat.getClass();
                length = text.length();
            }
            emojiCompat.process(text, 0, length);
            // Both ends are restored when valid; otherwise whichever single end is non-negative
            // becomes a caret.
            if (selectionStart >= 0 && selectionEnd >= 0) {
                Selection.setSelection(text, selectionStart, selectionEnd);
            } else if (selectionStart >= 0) {
                Selection.setSelection(text, selectionStart);
            } else if (selectionEnd >= 0) {
                Selection.setSelection(text, selectionEnd);
            }
        }
    }
}
