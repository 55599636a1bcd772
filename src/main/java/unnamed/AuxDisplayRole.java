/*
 * What the second screen is for, stored by name under aux-display-role: an auxiliary display
 * (its content is chosen under aux-display-content) or the instrument cluster.
 */
package unnamed;

public enum AuxDisplayRole {
    AUXILIARY,
    CLUSTER
}
