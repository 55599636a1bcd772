/*
 * The last key clicked on a QF unit and when (elapsed realtime), which KeyCodes.resolveAction
 * uses to tell a click from a double click.
 */
package unnamed;

public final class KeyClickState {
    public int lastKey;
    public long lastTime;
}
