/*
 * What one phone connection shares with the handlers of its messages: the run flag that stays set
 * while the connection lives (work that finishes after it ended checks it and does nothing), and
 * the listener holder of the night overlay's pending navigation and now-playing data, if one
 * listens (the holder's listener is this connection's run flag while it is the current one).
 */
package unnamed;

public final class ConnectionHolder {
    public final RunFlag runFlag = new RunFlag();
    public volatile ListenerHolder listenerHolder;
}
