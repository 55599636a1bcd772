/*
 * The app-wide video-focus state that receivers and the projection screen read: suspended while
 * the phone's video is stopped for screen-off (ProjectionSession.suspendVideo until
 * requestVideoFocus), the sources that hold video focus, and the lock state of the unit with the
 * sources that asked for the lock.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class VideoFocusState {
    public static volatile boolean suspended;
    public static final Set<String> holders = new CopyOnWriteArraySet<>();
    public static volatile boolean held;
    public static final Set<String> lockSources = new CopyOnWriteArraySet<>();
    public static volatile boolean unitLocked;

    private VideoFocusState() {
    }
}
