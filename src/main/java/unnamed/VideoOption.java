/*
 * Lists four video option constants; only their names and order are defined here.
 */
package unnamed;

public enum VideoOption {
    CODEC_H264,
    RENDERER_SURFACE,
    FPS_30,
    RESOLUTION_720;

    VideoOption() {
    }
}
