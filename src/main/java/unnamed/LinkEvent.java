/*
 * Event that a CarPlay link layer queues for its session: a payload received on the data session
 * (BytesWrapper) or on the control session (BufferHolder).
 */
package unnamed;

public abstract class LinkEvent {
}
