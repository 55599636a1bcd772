/*
 * The touch gesture in progress on the projection screen: whether its long press is still pending
 * (the finger is down and has not moved or lifted before the long-press delay).
 */
package unnamed;

public final class TouchSession {
    public volatile boolean longPressPending;
}
