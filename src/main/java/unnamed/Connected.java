/*
 * Session state: The handshake finished and the phone projects: video, audio and input run.
 */
package unnamed;

public final class Connected extends ProjectionEventSource {
    public static final Connected INSTANCE = new Connected();

    private Connected() {
    }
}
