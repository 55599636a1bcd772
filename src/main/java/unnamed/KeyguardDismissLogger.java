/*
 * Logs each outcome of a keyguard dismiss request, prefixed with the tag given at construction;
 * cancellation and success are logged at info level and a refused dismissal as a warning.
 */
package unnamed;

import android.app.KeyguardManager;

public final class KeyguardDismissLogger extends KeyguardManager.KeyguardDismissCallback {
    public final String tag;

    public KeyguardDismissLogger(String str) {
        this.tag = str;
    }

    @Override
    public final void onDismissCancelled() {
        Log4.i(this.tag.concat(": the keyguard stays up (the user did not unlock)"));
    }

    @Override
    public final void onDismissError() {
        Log4.warn(this.tag.concat(": the system refused to dismiss the keyguard"));
    }

    @Override
    public final void onDismissSucceeded() {
        Log4.i(this.tag.concat(": the keyguard was dismissed"));
    }
}
