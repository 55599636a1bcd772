/*
 * An event of the native Android Auto handoff transport, handed to ProjectionSessionManager's
 * onTransportEvent; a TransportTask applies it to the session that is current for that transport.
 */
package unnamed;

public interface TransportEvent {
    void applyTo(NativeChannelSession session, HandoffConnection connection);
}
