/*
 * Wraps an InputConnection so that rich content committed by the keyboard is offered to a
 * MultiCallbackAdapter before the real connection sees it.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

/** Hands committed content to the listener first and falls back to the wrapped connection. */
public final class ContentCommitInputConnection extends InputConnectionWrapper {
    public final MultiCallbackAdapter listener;

    public ContentCommitInputConnection(InputConnection target, MultiCallbackAdapter listener) {
        // Passing false makes the wrapper immutable, so its target cannot be replaced later.
        super(target, false);
        this.listener = listener;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        TypedHolder info = null;
        // On API 25 and later, non-null content info is wrapped in a TypedHolder; on older
        // releases or for null input the listener receives null.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            info = new TypedHolder(new ContentInfoWrapper(inputContentInfo), 16);
        }
        if (listener.commitContent(info, flags, opts)) return true;
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
