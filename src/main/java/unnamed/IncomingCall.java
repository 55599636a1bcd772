/*
 * A phone that answered the head unit over Bluetooth: the streams of its link, which
 * NativeAaConnection.handleAnswer hands on to the handshake.
 */
package unnamed;

public final class IncomingCall {
    public final Closeable2 streams;

    public IncomingCall(Closeable2 streams) {
        this.streams = streams;
    }
}
