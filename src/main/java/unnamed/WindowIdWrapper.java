/*
 * Identifies a view's window by the WindowId captured when the wrapper is built. Equality and
 * hashing delegate to that id, so two wrappers match when their views share a window.
 */
package unnamed;

import android.view.View;
import android.view.WindowId;

public final class WindowIdWrapper implements WindowIdentity {
    public final WindowId windowId;

    public WindowIdWrapper(View view) {
        this.windowId = view.getWindowId();
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof WindowIdWrapper) && ((WindowIdWrapper) obj).windowId.equals(this.windowId);
    }

    @Override
    public final int hashCode() {
        return this.windowId.hashCode();
    }
}
