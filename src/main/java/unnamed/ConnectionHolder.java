/*
 * What one phone connection shares with the handlers of its messages: the run flag that stays set
 * while the connection lives (work that finishes after it ended checks it and does nothing), and
 * the listener holder of the night overlay's pending navigation and now-playing data, if one
 * listens (the holder's listener is this connection's run flag while it is the current one).
 * It is also where the connection's AapReader delivers whole messages, which go on to the
 * transport's routing.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionHolder {
    public final RunFlag runFlag = new RunFlag();
    public volatile ListenerHolder listenerHolder = new ListenerHolder();
    /** The transport whose reader delivers here. */
    public volatile AapTransport transport;
    /**
     * The navigation channel's wrapper (a ChannelWrapper), the forwarder told when the connection
     * ends (a ValueForwarder), and the scheduler of the reader's delayed work (a
     * DelayedActionScheduler); SwitchTask kind 0 and AapReader.reset read them.
     */
    public volatile Object channel;
    public volatile Object forwarder;
    public volatile Object scheduler;

    public void handle(AapMessage2 message) throws IOException {
        AapTransport transport = this.transport;
        if (transport != null) {
            transport.route(message);
        }
    }
}
