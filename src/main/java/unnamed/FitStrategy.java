/*
 * How a source picture is placed in a destination: scaled whole with margins, or stretched over the
 * whole destination with a pixel aspect (PAR) that undoes the stretch.
 */
package unnamed;

public enum FitStrategy {
    MARGIN,
    PAR
}
