/*
 * The idle phase: a box session that has sent its open and waits for the box to echo it, and the
 * wired CarPlay session before any iPhone is attached.
 */
package unnamed;

public final class IdlePhase extends StreamPhase {
    public static final IdlePhase INSTANCE = new IdlePhase();

    private IdlePhase() {
    }
}
