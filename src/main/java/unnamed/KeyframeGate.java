/*
 * The transport's keyframe gate: pending while a keyframe cycle waits for video focus to be taken
 * again; the projection screen releases it once focus is retaken or the session stops.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class KeyframeGate {
    public final AtomicBoolean pending = new AtomicBoolean();
}
