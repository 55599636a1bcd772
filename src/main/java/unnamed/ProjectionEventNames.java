/*
 * Holds a fixed set of event names, including surface teardown, screen sleep and activity stop,
 * under ignoredEvents for lookup by other code.
 */
package unnamed;

import java.util.Set;

public abstract class ProjectionEventNames {
    public static final Set ignoredEvents;

    static {
        ignoredEvents = ByteArrays.toSet(new String[]{"surfaceDestroyed", "onDetachedFromWindow", "projectionViewRecreate", "New surface", "screen_off_sleep", "activity_stopped"});
    }
}
