/*
 * Gesture action that launches a FavoriteTarget, with value equality based only on that target.
 */
package unnamed;

import com.evtavan.openheadunit.main.FavoriteTarget;

public final class LaunchAppAction extends GestureAction {
    public final FavoriteTarget target;

    public LaunchAppAction(FavoriteTarget target) {
        super();
        this.target = target;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance is equal at once; otherwise only another LaunchAppAction whose target
        // is equal under Intrinsics.areEqual matches.
        if (this != obj) {
            if (!(obj instanceof LaunchAppAction)) {
                return false;
            }
            LaunchAppAction launchAppAction = (LaunchAppAction) obj;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.target, launchAppAction.target)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Throws NullPointerException if target is null.
        return this.target.hashCode();
    }

    @Override
    public final String toString() {
        return "LaunchApp(target=" + this.target + ")";
    }
}
