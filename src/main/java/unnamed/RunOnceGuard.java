/*
 * Gate that runs a supplied action unless it has been marked as run; all methods lock the
 * instance.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class RunOnceGuard implements ActionGate {
    public boolean ran;

    @Override
    public final synchronized boolean matches(Function0 action) {
        // matches never sets ran itself, so the action keeps running on each call until markRan is
        // called.
        if (ran) {
            return false;
        }

        action.invoke();
        return true;
    }

    public final synchronized boolean isRan() {
        return ran;
    }

    public final synchronized void markRan() {
        ran = true;
    }
}
