/*
 * Listener for messages, errors, close, resize and key events, with accept answering for a bdaddr.
 */
package unnamed;

public interface StatusListener {
    void onMessage(String message);

    void onError(String message);

    void onClose();

    boolean accept(String bdaddr);

    void onEvent(String key);

    void onResize(int width, int height);
}
