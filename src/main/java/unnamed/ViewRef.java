/*
 * A weak handle on a view that compares by the view it names: two handles are equal while they
 * refer to the same live view, so a pending layout can tell whether its target is still the one
 * it recorded without keeping the view alive.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewRef {
    public final WeakReference<View> ref;

    public ViewRef(View view) {
        this.ref = new WeakReference<>(view);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ViewRef)) {
            return false;
        }
        View view = ref.get();
        return view != null && view == ((ViewRef) other).ref.get();
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(ref.get());
    }
}
