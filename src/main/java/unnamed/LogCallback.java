/*
 * Single-method callback receiving an int level and a message string.
 */
package unnamed;

public interface LogCallback {
    void onMessage(int level, String message);
}
