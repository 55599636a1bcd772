/*
 * How a vendor key action is sent: as a whole click, or as its down or its up edge alone.
 */
package unnamed;

public enum KeyPhase {
    CLICK,
    DOWN,
    UP
}
