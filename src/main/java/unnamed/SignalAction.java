/*
 * The Iap2Action that closes the list of messages sent once identification and authentication
 * are both done: the session then queues its ready task (SessionTask kind 1).
 */
package unnamed;

public final class SignalAction extends Iap2Action {
    public static final SignalAction INSTANCE = new SignalAction();

    private SignalAction() {
    }
}
