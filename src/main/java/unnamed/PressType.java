/*
 * Four press states: down, up, click, or none.
 */
package unnamed;

public enum PressType {
    DOWN,
    UP,
    CLICK,
    NONE
}
