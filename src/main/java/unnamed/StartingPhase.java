/*
 * The phase a stream session is in before its START: nothing scheduled, nothing open.
 */
package unnamed;

public final class StartingPhase extends StreamPhase {
    public static final StartingPhase INSTANCE = new StartingPhase();

    private StartingPhase() {
    }
}
