/*
 * A claim of the embedded projection window that waits on activities of the default display to
 * finish: the claimant's messenger, answered once the activities are gone (each one leaves the
 * set as it is destroyed).
 */
package unnamed;

import android.app.Activity;
import android.os.Messenger;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FinishRequest {
    public final Messenger replyTo;
    public final Set<Activity> activities;

    public FinishRequest(Messenger replyTo, Set<Activity> activities) {
        this.replyTo = replyTo;
        this.activities = new LinkedHashSet<>(activities);
    }
}
