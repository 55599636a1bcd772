/*
 * Wired CarPlay phase while the session waits for the iPhone's USB network (NCM) to come up; an
 * active phase of ConnectionState2.
 */
package unnamed;

public final class NcmWaitPhase extends ProjectionEventSource {
    public static final NcmWaitPhase INSTANCE = new NcmWaitPhase();

    private NcmWaitPhase() {
    }
}
