/*
 * A box session that is held: the reducer ignores every input but START until it starts again.
 */
package unnamed;

public final class HaltedPhase extends StreamPhase {
    public static final HaltedPhase INSTANCE = new HaltedPhase();

    private HaltedPhase() {
    }
}
