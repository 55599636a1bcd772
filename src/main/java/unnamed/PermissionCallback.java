/*
 * One-shot receiver of the outcome of Android Auto's permission screen: PermissionTrampolineActivity
 * hands it true when the user stayed on the screen long enough to grant, false otherwise, and it
 * passes that on to the function it was made with.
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
}
