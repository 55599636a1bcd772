/*
 * The day/night choice that the SET_NIGHT_MODE automation command stores: DAY and NIGHT force the
 * projection's mode, AUTO follows the unit's own night mode.
 */
package unnamed;

public enum NightMode {
    DAY,
    NIGHT,
    AUTO
}
