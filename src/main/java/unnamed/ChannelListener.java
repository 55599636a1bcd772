/*
 * The listener that a native channel session (NativeChannelSession) is made with and keeps for its
 * creator; the session itself calls nothing on it.
 */
package unnamed;

public interface ChannelListener {
}
