/*
 * Three fallback states: none, a 5 GHz retry, or a client-unfriendly channel.
 */
package unnamed;

public enum ChannelFallback {
    NONE,
    RETRYING_5GHZ,
    CLIENT_UNFRIENDLY_CHANNEL
}
