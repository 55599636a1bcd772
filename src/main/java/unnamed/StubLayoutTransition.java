/*
 * The LayoutTransition that CarLauncherCompat.setSuppressLayoutCompat puts on a ViewGroup below API
 * 18 while its layout is suppressed: it has no animators and always reports a change in progress,
 * so the group holds off layout passes.
 */
package unnamed;

import android.animation.LayoutTransition;

public final class StubLayoutTransition extends LayoutTransition {
    @Override
    public boolean isChangingLayout() {
        return true;
    }
}
