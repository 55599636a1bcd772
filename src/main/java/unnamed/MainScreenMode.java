/*
 * The three states the main screen can be in: nothing, home, or projection.
 */
package unnamed;

public enum MainScreenMode {

    NONE,

    HOME,

    PROJECTION
}
