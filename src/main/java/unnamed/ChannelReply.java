/*
 * A reply that a session hands to SessionCallback.onChannelData for one of its channels.
 */
package unnamed;

public final class ChannelReply {
}
