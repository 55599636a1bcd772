/*
 * The owner of a channel, handed to WiredCarPlayChannel (kind 23) to be held for the channel's
 * callbacks.
 */
package unnamed;

public interface ChannelHost {
}
