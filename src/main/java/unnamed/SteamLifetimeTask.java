/*
 * The flag that an HCT wake request is being served: TaskRunnable's kind 2 clears it once the
 * request's callback has run, whatever its outcome.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SteamLifetimeTask {
    public static final AtomicBoolean active = new AtomicBoolean();

    private SteamLifetimeTask() {
    }
}
