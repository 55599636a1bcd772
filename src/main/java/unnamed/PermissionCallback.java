/*
 * One-shot receiver of the outcome of Android Auto's permission screen: PermissionTrampolineActivity
 * hands it true when the user stayed on the screen long enough to grant, false otherwise, and it
 * passes that on to the function it was made with. Made for a MultiDisplayController (kind 5), it
 * passes on whether the cluster shows the map page.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class PermissionCallback {
    public final Object target;
    public final int kind;

    public PermissionCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void onResult(Boolean granted) {
        ((Function1) target).invoke(granted);
    }

    /** MultiDisplayController's listener (kind 5): the cluster's map page was confirmed or dropped. */
    public void onPageConfirmed(boolean confirmed) {
        onResult(confirmed);
    }
}
