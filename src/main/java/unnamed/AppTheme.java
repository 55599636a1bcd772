/*
 * The theme chosen in settings: follow the system, always light, always dark, or the extra-dark
 * high-contrast theme for night driving.
 */
package unnamed;

public enum AppTheme {
    SYSTEM,
    LIGHT,
    DARK,
    EXTREME_DARK
}
