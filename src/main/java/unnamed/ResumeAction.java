/*
 * Deferred action that resumes the named item on its NativeAaConnection, then clears the pending
 * flag and request time and refreshes and publishes state; the clearing happens only if resume
 * returns normally.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResumeAction implements Function0 {
    public final NativeAaConnection owner;
    public final String name;
    public final boolean force;
    public final boolean notify;

    public ResumeAction(NativeAaConnection owner, String name, boolean force, boolean notify) {
        this.owner = owner;
        this.name = name;
        this.force = force;
        this.notify = notify;
    }

    @Override
    public final Object invoke() {
        owner.resume(name, force, notify);
        owner.resumePending = false;
        owner.resumeRequestedAt = 0L;
        owner.refreshState();
        owner.publishState();
        return Unit.INSTANCE;
    }
}
