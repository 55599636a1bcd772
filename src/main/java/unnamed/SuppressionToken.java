/*
 * Holds something back while it is held; release lets it go (DispatchLambda kind 6). The release
 * action runs once, however often release is called.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class SuppressionToken {
    public Function0 onRelease;

    public SuppressionToken(Function0 onRelease) {
        this.onRelease = onRelease;
    }

    public final void release() {
        Function0 action = this.onRelease;
        this.onRelease = null;
        if (action != null) {
            action.invoke();
        }
    }
}
