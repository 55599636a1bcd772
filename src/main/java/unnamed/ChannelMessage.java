/*
 * Base of the messages queued for a projection channel; PayloadFrame is the one that carries a
 * codec-tagged payload.
 */
package unnamed;

public abstract class ChannelMessage {
}
