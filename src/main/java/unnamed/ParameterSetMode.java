/*
 * Three modes: parameter sets alone, with a picture, or none.
 */
package unnamed;

public enum ParameterSetMode {
    PARAMETER_SETS_ONLY,
    PARAMETER_SETS_WITH_PICTURE,
    NO_PARAMETER_SETS
}
