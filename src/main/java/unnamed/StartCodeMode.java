/*
 * Enumerates three start-code modes; no behaviour is attached here.
 */
package unnamed;

public enum StartCodeMode {
    NONE,
    DROP,
    HIDE_START_CODE
}
