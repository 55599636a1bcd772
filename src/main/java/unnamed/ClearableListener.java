/*
 * A listener that can report and forget everything it still tracks.
 */
package unnamed;

public interface ClearableListener {
    void clearAll();
}
