/*
 * Holds an Intent for a PendingTask; the ActivityHost argument is not stored.
 */
package unnamed;

import android.content.Intent;

public final class PendingIntentTask extends PendingTask {
    public final Intent intent;

    public PendingIntentTask(Intent intent, ActivityHost host) {
        super();
        this.intent = intent;
    }

    @Override
    public final void checkIntent() {
        Intent intent = this.intent;
        if (intent != null) {
            throw null;
        }
    }
}
