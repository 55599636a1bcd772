/*
 * Session state: no phone is linked. reason says why the last link ended (null before the first
 * one); userExit is true when the user ended it.
 */
package unnamed;

public final class DisconnectedState extends ProjectionEventSource {
    public static final DisconnectedState INSTANCE = new DisconnectedState(null, false);
    public final String reason;
    public final boolean userExit;

    public DisconnectedState(String reason, boolean userExit) {
        this.reason = reason;
        this.userExit = userExit;
    }

    @Override
    public String toString() {
        return "DisconnectedState(reason=" + this.reason + ", userExit=" + this.userExit + ")";
    }
}
