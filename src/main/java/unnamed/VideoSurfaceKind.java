/*
 * Separates a direct display surface from a texture consumer, plus UNKNOWN.
 */
package unnamed;

/**
 * Surface kind for video rendering.
 */
public enum VideoSurfaceKind {
    DIRECT_DISPLAY,
    TEXTURE_CONSUMER,
    UNKNOWN
}
