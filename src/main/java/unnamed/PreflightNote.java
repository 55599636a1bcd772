/*
 * Remarks the video preflight attaches to its recommendation: the display resolution with H.265
 * was chosen without testing it at that size, the resolution was capped below the optimizer's
 * suggestion, the H.265 clip failed, a renderer other than the current one worked, no marker
 * confirmed the picture, or nothing could be tested.
 */
package unnamed;

public enum PreflightNote {
    HIGH_RES_UNVERIFIED,
    RESOLUTION_CAPPED,
    H265_FAILED,
    RENDERER_CHANGED,
    PICTURE_UNVERIFIED,
    NOT_TESTED
}
