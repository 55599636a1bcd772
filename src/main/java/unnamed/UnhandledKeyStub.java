/*
 * Unhandled-key listener whose handler never returns a result, because its body only throws.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyStub implements View.OnUnhandledKeyEventListener {
    @Override // android.view.View.OnUnhandledKeyEventListener
    public final boolean onUnhandledKeyEvent(View view, KeyEvent event) {
        // Always fails with a NullPointerException.
        throw null;
    }
}
