/*
 * Holds an Intent for a PendingTask and, when there is one, starts it for a result through the
 * ActivityHost.
 */
package unnamed;

import android.content.Intent;

public final class PendingIntentTask extends PendingTask {
    public final Intent intent;
    public final ActivityHost host;

    public PendingIntentTask(Intent intent, ActivityHost host) {
        super();
        this.intent = intent;
        this.host = host;
    }

    @Override
    public final void checkIntent() {
        Intent intent = this.intent;
        if (intent != null) {
            this.host.startActivityForResult(intent, 2);
        }
    }
}
