/*
 * Phases of a touch gesture, including extra pointers going down and up.
 */
package unnamed;

public enum TouchActionType {
    DOWN,
    POINTER_DOWN,
    MOVE,
    POINTER_UP,
    UP,
    CANCEL
}
