/*
 * Which display the projection opens on: the built-in one, the chosen external display (its id
 * stored beside the mode), or whichever external display is attached. Stored by ordinal under
 * preferred-display-mode, so the order is fixed.
 */
package unnamed;

public enum ProjectionMode {
    DEFAULT,
    SECONDARY,
    AUTO
}
