/*
 * Four resize states whose declared order fixes ordinals 0 to 3.
 */
package unnamed;

public enum ResizeState {
    NONE, WAIT, REBUILD, STOP;
}
