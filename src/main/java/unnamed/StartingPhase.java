/*
 * The box session's phase before START: nothing has been sent to the box yet.
 */
package unnamed;

public final class StartingPhase extends StreamPhase {
    public static final StartingPhase INSTANCE = new StartingPhase();

    private StartingPhase() {
    }
}
