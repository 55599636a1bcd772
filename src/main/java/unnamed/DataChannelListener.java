/*
 * Receives the connection events of an API client's channel, told apart by their code.
 */
package unnamed;

public interface DataChannelListener {
    void onEvent(Event event);
}
