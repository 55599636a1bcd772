/*
 * volatile makes a write from one thread visible to others.
 */
package unnamed;

/** Volatile flag that starts out set. */
public final class RunFlag {
    public volatile boolean running = true;
}
