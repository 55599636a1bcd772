/*
 * Wired CarPlay phase while the attached iPhone is asked to switch its USB mode to CarPlay; an
 * active phase of ConnectionState2.
 */
package unnamed;

public final class ModeRequestPhase extends ProjectionEventSource {
    public static final ModeRequestPhase INSTANCE = new ModeRequestPhase();

    private ModeRequestPhase() {
    }
}
